/*
 * Moves work onto the main thread through one shared Handler bound to the main looper.
 */
package com.obveren.taiheapp.component.rn;

import android.os.Handler;
import android.os.Looper;

/**
 * RN原生模块的方法在RN的线程中调用，界面操作和对JS的回调转到主线程执行
 */
public class RnUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // Already on the main thread, the runnable runs at once; otherwise it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
