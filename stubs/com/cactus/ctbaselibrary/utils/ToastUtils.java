package com.cactus.ctbaselibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cactus.ctbaselibrary.CtBaselib;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. ToastUtils (live base library, not served): shows a toast on the
 * main thread from any thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        if (CtBaselib.getContext() == null || message == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CtBaselib.getContext(), message, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
