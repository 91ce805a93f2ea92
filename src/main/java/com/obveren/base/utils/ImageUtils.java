/*
 * Static helpers for image files. compress downsamples and rescales an image to a pixel budget and
 * writes it to a cached JPEG. decodeFile loads a bitmap downsampled by a power of two, and the
 * rest read, write, size or Base64-encode files. Every JPEG write goes through writeJpeg, which
 * creates missing parent folders and reports IO errors instead of throwing. compress returns the
 * source file on any failure.
 */
package com.obveren.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 图片文件处理：压缩、读写、Base64 编码（上传身份证、定制图片用）
 */
public class ImageUtils {

    /**
     * 把图片缩放到不超过 maxPixels 个像素，按 quality 压成 JPEG，写入新的缓存文件
     */
    public static File compress(File src, int quality, int maxPixels) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A bounds-only decode reads the dimensions without allocating pixels.
        BitmapFactory.decodeFile(src.getPath(), bounds);
        // When the file cannot be decoded as an image, the original file is returned unchanged.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return src;
        }
        int sample = 1;
        // Doubles the sample while half the current size still meets the budget; the long cast
        // keeps the product from overflowing. Example: 4000x3000 with maxPixels 1000000 gives
        // 3000000 at sample 2 and 750000 at sample 4, so the sample stays 2.
        while ((long) (bounds.outWidth / (sample * 2)) * (bounds.outHeight / (sample * 2)) >= maxPixels) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        if (bitmap == null) {
            return src;
        }
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels > maxPixels) {
            // Continuing the example: the decoded image is 2000x1500, the scale is the square root
            // of 1/3, about 0.577, and the target is 1154x866, which is 999364 pixels and within
            // budget.
            double scale = Math.sqrt((double) maxPixels / pixels);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, so the original is recycled only when
            // a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The timestamp prefix keeps the output apart from the source and from earlier runs.
        File out = FileUtils.getCacheFile("COMPRESS_" + System.currentTimeMillis() + "_" + src.getName());
        if (!writeJpeg(bitmap, out, quality)) {
            return src;
        }
        bitmap.recycle();
        return out;
    }

    /**
     * 文件大小，单位 KB，两位小数的数字串
     */
    public static String getFileSize(File file) {
        // Locale.US keeps a dot as the decimal separator; for example, 1536 bytes gives "1.50".
        return String.format(Locale.US, "%.2f", file.length() / 1024.0);
    }

    /**
     * 文件内容的 Base64（无换行）
     */
    public static String encode(String path) {
        // Reports the error and returns null on any read failure, including a missing file.
        try {
            InputStream in = new FileInputStream(path);
            try {
                return Base64.encodeToString(readBytes(in), Base64.NO_WRAP);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * 证件照为横向：竖着拍的照片转成横向
     */
    public static Bitmap fixOrientation(Bitmap bitmap, Context context) {
        // Null, landscape and square bitmaps come back as the same object.
        if (bitmap == null || bitmap.getHeight() <= bitmap.getWidth()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotating by -90 degrees turns a 3000x4000 portrait into a 4000x3000 landscape in a new
        // bitmap; the input is left as it is.
        matrix.postRotate(-90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmap(Bitmap bitmap, Uri fileUri) {
        // getPath is used as a filesystem path, so this works only for file URIs; the write result
        // is dropped, and failures are only reported.
        writeJpeg(bitmap, new File(fileUri.getPath()), 100);
    }

    public static void saveBitmap(String path, Bitmap bitmap, int quality) {
        writeJpeg(bitmap, new File(path), quality);
    }

    /**
     * 按目标宽高采样读取图片；文件不存在或不是图片时返回 null
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        // Also returns null for a directory or a missing path.
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Keeps both sides at or above the request. Example: 4000x3000 for 1000x1000 stops at
        // sample 2, because 750 at sample 4 is too small, and decodes 2000x1500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        // The bounds flag has to be cleared, or the second decode would again return only
        // dimensions.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads until end of stream in 8 KB chunks; it does not close the stream, which stays the
     * caller's to close.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void saveBytes(byte[] bytes, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder still does not exist, the
            // FileOutputStream below throws.
            folder.mkdirs();
        }
        // Replaces any existing file with the same name.
        OutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * Returns true only when Bitmap.compress succeeds; it returns false for a null bitmap or an IO
     * error, and the bitmap is not recycled here.
     */
    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            ErrorReporter.report(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
