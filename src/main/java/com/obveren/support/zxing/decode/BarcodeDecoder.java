/*
 * Decodes QR codes either from a raw luminance frame or from an image file on disk. For files,
 * decodeFile first loads a reduced bitmap with decodeSampledBitmap, whose two BitmapFactory passes
 * size it by calculateInSampleSize. It then converts the pixels to an NV21-style YUV buffer
 * through bitmapToYuv and rgbToYuv, wraps the leading Y plane in a PlanarYUVLuminanceSource and
 * binarizes it before decoding. decodeRaw skips the conversion and feeds a camera frame straight
 * to a QRCodeReader. The static yuvCache is shared by every conversion, so an array returned by
 * bitmapToYuv is overwritten by the next call.
 */
package com.obveren.support.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obveren.core.util.ErrorReporter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 从图片中解码二维码
 */
public class BarcodeDecoder {
    /**
     * Grows only; each conversion reuses it when it is large enough.
     */
    private static byte[] yuvCache;

    /**
     * The bitmap is recycled before returning, so callers must not touch it afterwards; width and
     * height must match its size.
     */
    public static byte[] bitmapToYuv(int width, int height, Bitmap bitmap) {
        final int[] intArray = new int[width * height];
        // Copy pixel data from the Bitmap into the 'intArray' array
        bitmap.getPixels(intArray, 0, width, 0, 0, width, height);

        // create byte array
        final int yuvWidth = (width % 2 == 0) ? width : width + 1;
        // Odd sizes are rounded up to even, e.g. 255x255 becomes 256x256, giving 256*256*3/2 =
        // 98304 bytes.
        final int yuvHeight = (height % 2 == 0) ? height : height + 1;
        final int yuvLength = yuvWidth * yuvHeight * 3 / 2;
        // A reused buffer is zeroed so bytes left over from a larger earlier image do not linger
        // past the new data.
        if (yuvCache == null || yuvCache.length < yuvLength) {
            yuvCache = new byte[yuvLength];
        } else {
            Arrays.fill(yuvCache, (byte) 0);
        }
        rgbToYuv(yuvCache, intArray, width, height);
        bitmap.recycle();
        return yuvCache;
    }

    /**
     * Writes width*height Y bytes, then one V,U pair for each pixel on an even row and even
     * column.
     */
    private static void rgbToYuv(byte[] yuv420sp, final int[] argb, final int width, final int height) {
        final int frameSize = width * height;
        int uvIndex = frameSize;
        int index = 0;
        int yIndex = 0;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                final int R = (argb[index] & 0xff0000) >> 16;
                final int G = (argb[index] & 0xff00) >> 8;
                final int B = argb[index] & 0xff;
                index++;
                // well known rgb to yuv algorithm
                final int y = Math.max(0, Math.min(((66 * R + 129 * G + 25 * B + 128) >> 8) + 16, 255));
                final int u = Math.max(0, Math.min(((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128, 255));
                final int v = Math.max(0, Math.min(((112 * R - 94 * G - 18 * B + 128) >> 8) + 128, 255));

                // NV21 has a plane of Y and interleaved planes of VU each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the
                // sampling is every other
                // pixel AND every other scanline.
                // ---Y---
                yuv420sp[yIndex++] = (byte) y;
                // ---UV---
                if (j % 2 == 0 && i % 2 == 0) {
                    // V is stored before U, matching the NV21 order named above.
                    yuv420sp[uvIndex++] = (byte) v;
                    yuv420sp[uvIndex++] = (byte) u;
                }
            }
        }
    }

    /**
     * 计算当前的缩小比
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 得到图片的原始大小
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 1000x800 image with a 256x256 request tests 500>256 and 400>256, doubling to
        // 2; then 250>256 fails, so 2 is returned and the image decodes at 500x400.
        if (height > reqHeight || width > reqWidth) {
            // 保证最终出来的图片比所需要的小
            while ((height / 2) / inSampleSize > reqHeight && (width / 2) / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 从路径中获取指定大小的图片
     */
    public static Bitmap decodeSampledBitmap(String uri, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
        return bitmap;
    }

    /**
     * @param data   预览帧数据
     * @param width  预览宽度
     * @param height 预览高度
     * @return 解码后的二维码结果，如果没有二维码则返回null
     */
    public static Result decodeRaw(byte[] data, int width, int height) {
        // The frame is read from offset 0 as a full-size, unmirrored luminance plane.
        Result rawResult = null;
        try {
            Hashtable hashTable = new Hashtable();
            hashTable.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hashTable.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hashTable.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

            QRCodeReader reader = new QRCodeReader();
            // Any ReaderException, including not-found, checksum or format errors, leaves the
            // result null.
            rawResult = reader.decode(bitmap1, hashTable);

        } catch (ReaderException re) {
            // continue
        }
        return rawResult;
    }

    /**
     * @return 解码后的二维码结果，若无则返回null
     */
    public static Result decodeFile(String filePath) {
        // The image is sampled toward 256x256 to keep conversion and decoding cheap.
        Bitmap bmp = decodeSampledBitmap(filePath, 256, 256);
        int picWidth = bmp.getWidth();
        int picHeight = bmp.getHeight();
        final int[] pixels = new int[picWidth * picHeight];
        bmp.getPixels(pixels, 0, picWidth, 0, 0, picWidth, picHeight);
        byte[] rawData = bitmapToYuv(picWidth, picHeight, bmp);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rawData, picWidth, picHeight, 0, 0, picWidth, picHeight, false);
        // A global histogram threshold is used here, whereas decodeRaw uses HybridBinarizer.
        BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        Map map = new HashMap();
        map.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        map.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result result = null;
        try {
            // A missing code is reported through ErrorReporter and null is returned instead of
            // throwing.
            result = reader.decode(bitmap, map);
        } catch (NotFoundException nfe) {
            ErrorReporter.report(nfe);
        }
        return result;


    }
}
