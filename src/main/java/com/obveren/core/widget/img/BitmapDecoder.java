/*
 * Decodes an image file into a bitmap center-cropped to the aspect ratio of a requested box and
 * reduced toward its width, either synchronously or on a four-thread pool that delivers the result
 * on the main thread. A scaled copy from CacheFiles is tried first. When that copy is missing or
 * has the wrong shape, the source is sampled down by powers of two and cropped with a region
 * decoder when the ratios differ. If the result is still much wider than requested it is scaled
 * and written back for next time. A shared key set lets only one caller at a time decode a given
 * file name and size.
 */
package com.obveren.core.widget.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.obveren.core.util.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BitmapDecoder {
    /**
     * Four background threads, shared by all callers, run the decodeAsync work.
     */
    private static ExecutorService decodePool = Executors.newFixedThreadPool(4);
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys of decodes in progress, guarded by synchronizing on the set itself.
     */
    private static HashSet<String> decodingKeys = new HashSet<>();

    private static String cacheKey(File file, int maxWidth, int maxHeight) {
        // Only the hash of the file name is used, so files with the same name in different
        // directories share a key.
        return file.getName().hashCode() + "_" + maxHeight + "_" + maxWidth;
    }

    public static Bitmap decodeBitmap(File file, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        String key = cacheKey(file, maxWidth, maxHeight);
        boolean acquired = false;
        FOUT:
        if (!file.exists() || file.length() != 0) {
            synchronized (decodingKeys) {
                acquired = decodingKeys.add(key);
            }
            // When another thread already holds this key, nothing is decoded and null is returned.
            if (acquired) {
                try {
                    File scaledFile = CacheFiles.getScaledFile(file, maxWidth, maxHeight);
                    if (scaledFile.exists()) {
                        bitmap = BitmapFactory.decodeFile(scaledFile.getAbsolutePath());
                        // A cached copy is reused only when its shape matches the request exactly,
                        // checked by cross-multiplying instead of dividing; otherwise it is
                        // recycled and deleted so it gets rebuilt.
                        if (bitmap != null && bitmap.getHeight() * maxWidth == bitmap.getWidth() * maxHeight) {
                            break FOUT;
                        }
                        else {
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            scaledFile.delete();
                        }
                    }
                    // The first pass reads only size and MIME type; inJustDecodeBounds is then
                    // cleared so the same options object can decode pixels later.
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    bounds.inJustDecodeBounds = false;
                    if ("image/jpeg".equals(bounds.outMimeType)) {
                        // JPEG has no alpha, so RGB_565 halves memory compared with the default
                        // ARGB_8888.
                        bounds.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                        // A non-positive size means the source could not be read as an image, so
                        // it is deleted and afterwards counts as missing.
                        file.delete();
                        break FOUT;
                    }
                    // 计算目标长宽比和原始图片长宽比：
                    float maxRatio = maxWidth * 1f / maxHeight;
                    float rawRatio = bounds.outWidth * 1f / bounds.outHeight;
                    // 计算需要采样的长宽：
                    int sourceWidth, sourceHeight;
                    // For a 200x100 box (ratio 2) and a 400x400 source (ratio 1), the wider target
                    // keeps the full width and takes a 400x200 band; a taller target keeps the
                    // full height instead.
                    if (maxRatio == rawRatio) {
                        sourceWidth = bounds.outWidth;
                        sourceHeight = bounds.outHeight;
                    }
                    else if (maxRatio > rawRatio) {
                        sourceWidth = bounds.outWidth;
                        sourceHeight = sourceWidth * maxHeight / maxWidth;
                    }
                    else {
                        sourceHeight = bounds.outHeight;
                        sourceWidth = sourceHeight * maxWidth / maxHeight;
                    }
                    // Integer division can yield 0 for extreme ratios, and then the whole file is
                    // decoded without crop or sampling.
                    if (sourceWidth * sourceHeight == 0) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                        break FOUT;
                    }
                    // 计算采样倍数
                    bounds.inSampleSize = 1;
                    // Doubles the sample size while the crop stays at least that many times the
                    // target width: a 1200 px crop for a 200 px box gives 6, so the size goes 1,
                    // 2, 4 and stops before 8, decoding 300 px wide.
                    while (sourceWidth / maxWidth >= bounds.inSampleSize * 2) {
                        bounds.inSampleSize = bounds.inSampleSize * 2;
                    }
                    bounds.inJustDecodeBounds = false;
                    // 裁剪采样输出
                    if (maxRatio == rawRatio) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    }
                    else {
                        // The crop is centered: in the 400x400 example l is 0 and t is 100.
                        int l = (bounds.outWidth - sourceWidth) / 2;
                        int t = (bounds.outHeight - sourceHeight) / 2;
                        FileInputStream in = new FileInputStream(file);
                        BitmapRegionDecoder decoder = null;
                        try {
                            decoder = BitmapRegionDecoder.newInstance(in, false);
                            bitmap = decoder.decodeRegion(
                                    new Rect(l, t, l + sourceWidth, t + sourceHeight),
                                    bounds);
                        } finally {
                            // The decoder and the stream are released even if decoding throws.
                            if (decoder != null) {
                                decoder.recycle();
                            }
                            in.close();
                        }
                    }
                    // 过大时缩放，并保存缩放后的图片
                    if (bitmap != null) {
                        Bitmap tempBitmap = bitmap;
                        // Only a result more than 25% wider than requested is resized: the 300 px
                        // decode above exceeds 250 and becomes exactly 200x100, while 240 px would
                        // be kept as is. The saved copy is what the cache check at the top looks
                        // for.
                        if (maxWidth * 1.25 < bitmap.getWidth()) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
                            tempBitmap.recycle();
                            CacheFiles.saveBitmapAsync(bounds.outMimeType, bitmap, scaledFile);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including an OutOfMemoryError, is reported, and whatever bitmap
                    // was set so far is returned.
                    ErrorReporter.report(e);
                }
            }
        }
        else {
            file.delete();
        }
        // The key is released only by the caller that added it.
        if (acquired) {
            synchronized (decodingKeys) {
                decodingKeys.remove(key);
            }
        }
        return bitmap;
    }

    /**
     * The returned Future can cancel the task; cancel(false) lets a decode that is already running
     * finish and still post its result.
     */
    public static Future decodeAsync(final File file, final int maxWidth, final int maxHeight, final DecodeCallback callback) {
        Future decodeFuture = decodePool.submit(new Runnable() {
            @Override
            public void run() {
                Thread.yield();
                Thread.currentThread().setName("DecodeBitmap:" + file.getName());
                // The memory cache is trimmed before each decode.
                ImageCache.getInstance().trimMemory();
                final Bitmap bitmap = decodeBitmap(file, maxWidth, maxHeight);
                // The callback always runs on the main thread, with onFailed for a null result; a
                // task cancelled before it starts never calls back.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onDecoded(bitmap);
                        }
                        else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
        return decodeFuture;
    }


    public interface DecodeCallback {
        void onFailed();

        void onDecoded(Bitmap bitmap);
    }


}
