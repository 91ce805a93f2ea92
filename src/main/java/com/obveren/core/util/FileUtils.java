/*
 * Manages files under the app's external cache. It maps cache keys to files in an "open"
 * subdirectory and converts files to and from content URIs through the app's FileProvider. It also
 * downloads URLs into files on a background thread, and measures, empties and unzips directories.
 * Downloads take a lock per target path, write to a ".tmp" sibling and then rename it into place,
 * and post every callback to the main looper. Failures are reported to ErrorReporter or turned
 * into false or 0 return values rather than thrown.
 */
package com.obveren.core.util;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.obveren.core.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /**
     * The key is used directly as a file name inside getOpenDir, which creates that directory when
     * needed.
     */
    public static File getCacheFile(String cacheKey) {
        return new File(getOpenDir(), cacheKey);
    }

    public static Uri toContentUri(File file) {
        // From API 24 the FileProvider supplies a content URI under the authority package name
        // plus ".fileprovider"; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android 7.0
            return FileProvider.getUriForFile(
                    AppContext.getContext(),
                    AppContext.getContext().getPackageName() + ".fileprovider",
                    file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getContentUri(String cacheKey) {
        return toContentUri(getCacheFile(cacheKey));
    }

    public static File toFile(Uri uri) {
        String path = uri.toString().replace("content://" + AppContext.getContext().getPackageName() + ".fileprovider", AppContext.getContext().getExternalCacheDir().getAbsolutePath());
        return new File(path);
    }

    public static File getOpenDir() {
        File base = AppContext.getContext().getExternalCacheDir();
        // The first entry of getExternalCacheDirs is preferred when the array is non-empty;
        // otherwise the getExternalCacheDir result is used.
        File dirs[] = ContextCompat.getExternalCacheDirs(AppContext.getContext());
        if (dirs.length > 0){
            base = dirs[0];
        }
        File open = new File(base, "open");
        // The result of mkdirs is not checked, and the File is returned whether or not creation
        // succeeded.
        if (!open.exists()) {
            open.mkdirs();
        }
        return open;
    }

    /**
     * All work runs on a new thread and this method returns at once; headers may be null or empty,
     * in which case no request properties are set.
     */
    public static void download(final String url, final Map<String, String> headers, final File target, final DownloadCallback callback) {
        new Thread(new Runnable() {
            private Handler handler = new Handler(Looper.getMainLooper());
            private DownloadCallback downloadCallback = callback;

            @Override
            public void run() {
                // Locking on the interned path string makes concurrent downloads of the same
                // target in this process run one after another, so a later one finds the file and
                // succeeds without fetching.
                synchronized (target.getPath().intern()) {
                    // An existing target counts as done, with no check of its content or age.
                    if (target.exists()) {
                        notifySuccess();
                        return;
                    }
                    HttpURLConnection connection = null;
                    FileOutputStream out = null;
                    try {
                        // Data goes to a .tmp sibling and is renamed only after a full read, so
                        // the target appears only when a download completes; a leftover temp file
                        // from an earlier run is deleted first.
                        File tempTarget = new File(target.getParentFile(), target.getName() + ".tmp");
                        tempTarget.delete();
                        URL urlObj = new URL(url);
                        connection = (HttpURLConnection) urlObj.openConnection();
                        if (headers != null && !headers.isEmpty()) {
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                connection.setRequestProperty(entry.getKey(), entry.getValue());
                            }
                        }
                        connection.connect();
                        int code = connection.getResponseCode();
                        // A status from 301 to 399 with a Location header starts a fresh download
                        // of the new URL through the three-argument overload, on its own thread.
                        // Only target and callback carry over, not the headers. That thread waits
                        // on the same path lock until this one returns.
                        if (code > 300 && code < 400) {
                            String newUrl = connection.getHeaderField("Location");
                            if (newUrl != null) {
                                download(newUrl, target, downloadCallback);
                                return;
                            }
                        }
                        // Any other status below 400, including 200 and a 3xx without Location, is
                        // saved as the body; 400 and above end in onFailure.
                        if (code == 200 || code < 400) {
                            out = new FileOutputStream(tempTarget, false);
                            InputStream in = connection.getInputStream();
                            byte[] buffer = new byte[20 * 1024];
                            int read = 0;
                            long totalRead = 0;
                            // A one-element array lets the progress Runnable read the callback; it
                            // stays null unless the callback also implements ProgressCallback.
                            final ProgressCallback callback[] = {null};
                            if (downloadCallback instanceof ProgressCallback) {
                                callback[0] = (ProgressCallback) downloadCallback;
                            }
                            // getContentLength gives -1 when the server sends no length, and then
                            // no progress is posted.
                            final int max = connection.getContentLength();
                            // The first pass writes zero bytes because read starts at 0. Each
                            // later pass writes the chunk read on the pass before, and the loop
                            // ends after read returns -1.
                            do {
                                out.write(buffer, 0, read);
                                read = in.read(buffer);
                                totalRead += read;
                                if (callback[0] != null && max > 0) {
                                    handler.removeCallbacks(null);
                                    // Progress is sent as a percentage along with the content
                                    // length: 50,000 of 200,000 bytes gives onProgress(25,
                                    // 200000).
                                    notifyProgress(callback, max, (int) (100 * totalRead / max));
                                }
                            } while (read != -1);
                            out.flush();
                            // If the rename fails, the temp file is removed and onFailure is
                            // posted.
                            if (!tempTarget.renameTo(target)) {
                                tempTarget.delete();
                                notifyFailure();
                            } else {
                                notifySuccess();
                            }
                        } else {
                            notifyFailure();
                        }
                    } catch (IOException e) {
                        notifyFailure();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                ErrorReporter.report(e);
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                ErrorReporter.report(e);
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }

            // Each notify method posts to the main looper and reports any exception the callback
            // throws, instead of letting it reach the looper.
            private void notifyFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadCallback.onFailure();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                });
            }

            private void notifySuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadCallback.onSuccess();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                });
            }

            private void notifyProgress(final ProgressCallback callback[], final int total, final int value) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback[0].onProgress(value, total);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Convenience overload that sends no extra request headers.
     */
    public static void download(String url, File target, DownloadCallback callback) {
        download(url, null, target, callback);
    }

    /**
     * Sums file lengths recursively. Any exception in a subtree counts that subtree as 0 bytes,
     * such as listFiles returning null for a missing or unreadable directory.
     */
    public static long sizeOf(File target) {
        long size = 0;
        try {
            if (target.isFile()) {
                size = target.length();
            } else {
                File files[] = target.listFiles();
                for (File file : files) {
                    size += sizeOf(file);
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return size;
    }

    /**
     * For a directory only its contents are deleted and the directory itself stays. The walk stops
     * and returns false at the first child that cannot be deleted. A missing path returns false,
     * because listFiles gives null and the exception is caught.
     */
    public static boolean deleteRecursively(File target) {
        boolean ret;
        try {
            if (!target.isFile()) {
                File files[] = target.listFiles();
                for (File file : files) {
                    if (deleteRecursively(file) == false) {
                        return false;
                    }
                }
                ret = true;
            } else {
                ret = target.delete();
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Extracts every file entry into targetDir and creates parent directories as needed; directory
     * entries are skipped, since each file creates its own parents. Returns true only when all
     * entries were written.
     */
    public static boolean unzip(File zipFile, File targetDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    InputStream inputStream = zip.getInputStream(entry);
                    FileOutputStream fileOutputStream = null;
                    try {
                        File outFile = new File(targetDir + "/" + entry.getName());
                        // reject entries that would be written outside the target directory
                        if (!outFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                            throw new IOException("Zip entry outside target directory: " + entry.getName());
                        }
                        File parentFile = outFile.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        fileOutputStream = new FileOutputStream(outFile);
                        byte[] buffer = new byte[8192];
                        int i;
                        while ((i = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            fileOutputStream.write(buffer, 0, i);
                        }
                    } finally {
                        // The nested finally closes the entry's input stream even when closing the
                        // output stream throws.
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // On any I/O error, including a rejected entry, everything already extracted into
            // targetDir is deleted and false is returned; the directory itself remains.
            deleteRecursively(targetDir);
            ErrorReporter.report(e);
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    /**
     * Result of a download, delivered on the main thread through the handler.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Download callback that also receives progress; onProgress gets a percentage and the total
     * byte count.
     */
    public interface ProgressCallback extends DownloadCallback {
        void onProgress(int trans, int total);
    }
}
