/*
 * Maps image URLs to files in a source cache directory, derives per-size file names in a scaled
 * cache directory, and writes scaled bitmaps there on a single background thread. setCacheDir must
 * be called first, because the path helpers and clearSourceCache read the two static directory
 * fields directly. A source file is named by the MD5 of its URL plus ".jpg", and a scaled file
 * inserts the requested size before that extension.
 */
package com.obveren.core.widget.img;

import android.graphics.Bitmap;

import com.obveren.core.base.AppContext;
import com.obveren.core.util.ErrorReporter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheFiles {

    public static File srcCacheDir;
    public static File scaledCacheDir;

    /**
     * A single thread, so saves run one at a time in submission order.
     */
    private static ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    public static class Md5Hasher {

        /**
         * Returns 32 lowercase hex digits, padding bytes below 0x10 with a leading zero; if the
         * digest or the UTF-8 encoding is unavailable, it falls back to the string hash joined
         * with the length.
         */
        public static String md5(String text) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(text.getBytes("UTF-8"));
                byte[] mds = md.digest();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mds.length; i++) {
                    if (Integer.toHexString(0xFF & mds[i]).length() == 1)
                        sb.append("0").append(Integer.toHexString(0xFF & mds[i]));
                    else sb.append(Integer.toHexString(0xFF & mds[i]));
                }
                return sb.toString();
            } catch (Exception e) {
                return text.hashCode() + "_" + text.length();
            }
        }

    }

    public static void setCacheDir(File cacheDir) {
        // A null argument picks the external cache directory, or internal storage when the
        // external one is unavailable.
        if (cacheDir == null) {
            cacheDir = AppContext.getContext().getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = AppContext.getContext().getCacheDir();
            }
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Only the parent is created here; each subdirectory is created on first use by its
        // getter.
        scaledCacheDir = new File(cacheDir, "cache-cache");
        srcCacheDir = new File(cacheDir, "src-cache");
    }

    public static File getSourceFile(String url) {
        if (!srcCacheDir.exists()) {
            srcCacheDir.mkdirs();
        }
        // 原始文件名为URL的MD5
        return new File(srcCacheDir, Md5Hasher.md5(url) + ".jpg");
    }

    public static File getScaledFile(File srcFile, int maxWidth, int maxHeight) {
        if (!scaledCacheDir.exists()) {
            scaledCacheDir.mkdirs();
        }
        // For source abc.jpg and a 200x100 box the scaled name is abc_200x100.jpg.
        return new File(scaledCacheDir, srcFile.getName().replace(".jpg", "_" + maxWidth + "x" + maxHeight + ".jpg"));
    }

    public static void clearSourceCache() {
        // listFiles returns null when the directory is missing, which is treated as already empty;
        // subdirectories are left in place.
        File[] files = srcCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                f.delete();
            }
        }
    }

    public static void saveBitmapAsync(final String mimeType, final Bitmap bitmap, final File file) {
        // A file that already exists is not rewritten from here.
        if (!file.exists()) {
            saveExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.currentThread().setName("Save Scaled Bitmap");
                        // The bitmap may have been recycled by the time the task runs, and then
                        // nothing is written.
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        File f = file.getParentFile();
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, false), 1024 * 20);
                        Bitmap.CompressFormat format;
                        // PNG sources stay PNG; anything else is written as JPEG at quality 80. A
                        // null mimeType throws here and ends in the catch branch, which deletes
                        // the file.
                        if (mimeType.toLowerCase().contains("png")) {
                            format = Bitmap.CompressFormat.PNG;
                        }
                        else {
                            format = Bitmap.CompressFormat.JPEG;
                        }
                        boolean success = bitmap.compress(format, 80, bufferedOutputStream);
                        if (success) {
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                            out.close();
                        }
                        else {
                            bufferedOutputStream.close();
                            out.close();
                            file.delete();
                        }
                    } catch (Exception e) {
                        file.delete();
                        ErrorReporter.report(e);
                    } finally {
                        // Whatever happened above, an empty file, or one written from a bitmap
                        // that has since been recycled, is removed.
                        if (file.length() == 0 || bitmap.isRecycled()) {
                            file.delete();
                        }
                    }
                }
            });
        }
    }

}
