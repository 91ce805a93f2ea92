/*
 * Downloads a URL to a local file on a fixed pool of five threads and reports progress, completion
 * or failure to a listener. download treats an existing non-empty file as done, deleting a
 * zero-length leftover first, and otherwise submits a DownloadTask. The task writes into a ".tmp"
 * sibling and renames it onto the target only after an HTTP 200 body has been read, so the target
 * appears only when complete. Finish and failure callbacks are posted to the main looper, while
 * progress callbacks run on the worker thread.
 */
package com.obveren.core.widget.img;

import android.os.Handler;
import android.os.Looper;

import com.obveren.core.util.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * @description: Multithreading file downloader .
 */
public class ImageDownloader {

    private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When the file already exists, onFinished runs at once on the caller's thread and null is
     * returned instead of a Future.
     */
    public static Future<DownloadTask> download(String url, File saveFile, DownloadListener listener) {
        if (saveFile.length() == 0) {
            saveFile.delete();
        }
        if (saveFile.exists()) {
            listener.onFinished();
            return null;
        } else {
            DownloadTask downloadThread = new DownloadTask(url, saveFile, listener);
            return (Future<DownloadTask>) threadPool.submit(downloadThread);
        }
    }

    public interface DownloadListener {

        /**
         * Receives a percentage of the server-reported content length.
         */
        void onProgress(int progress);

        void onFinished();

        void onFailed();
    }

    public static class DownloadTask implements Runnable {

        String url;
        File destFile;
        DownloadListener listener;

        public DownloadTask(String url, File destFile, DownloadListener listener) {
            this.url = url;
            this.destFile = destFile;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Locking the interned URL string serialises tasks for the same URL across the pool,
            // so a second task waits for the first and then finds the file present.
            synchronized (url.intern()) {
                Thread.currentThread().setName("Download:" + url);
                HttpURLConnection conn = null;
                FileOutputStream outputStream = null;
                File tempFile = null;
                try {
                    // Returning here still runs the finally block, which sees the file and posts
                    // onFinished.
                    if (destFile.exists()) {
                        return;
                    }
                    tempFile = new File(destFile.getParentFile(), destFile.getName() + ".tmp");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Asking for the identity encoding keeps the body uncompressed, so bytes read
                    // line up with getContentLength used for progress.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        outputStream = new FileOutputStream(tempFile, false);
                        InputStream inputStream = conn.getInputStream();
                        byte[] buffer = new byte[10240 * 2];
                        int length = 0;
                        int totalLenth = 0;
                        // The first pass writes zero bytes because length starts at 0; each later
                        // pass writes the chunk read by the previous pass. With a 40960 byte body,
                        // the first 20480 byte read reports 20480 * 100 / 40960 = 50.
                        do {
                            outputStream.write(buffer, 0, length);
                            length = inputStream.read(buffer);
                            totalLenth += length;
                            int progress = totalLenth * 100 / conn.getContentLength();
                            listener.onProgress(progress);
                        } while (length != -1);
                        outputStream.flush();
                        tempFile.renameTo(destFile);
                    }
                } catch (IOException e) {
                    ErrorReporter.report(e);
                } finally {
                    // After a successful rename the temp file no longer exists and this does
                    // nothing; otherwise it removes partial data.
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            ErrorReporter.report(e);
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }

                    // Success is judged only by whether the target now exists, so a non-200
                    // response, an IOException or a failed rename all end in onFailed.
                    if (destFile.exists()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinished();
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed();
                            }
                        });
                    }

                }
            }
        }
    }

}
