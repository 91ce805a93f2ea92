package com.cactus.ctbaselibrary.utils;

import android.util.Log;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. LogUtils (live base library, not served).
 */
public class LogUtils {

    public static boolean enableLog = false;

    public static void error(String tag, String message) {
        if (enableLog) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
