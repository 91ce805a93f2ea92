/*
 * Writes log messages under one fixed tag and drops every message while the shared enabled flag is
 * false.
 */
package com.brateria.android.toolkit.utils;

import android.util.Log;

/**
 * Logging facility
 * Use a static varable come controls output
 * Based on android.util.Log
 */
public class Logger {
    private final static String TAG = "BrateriaAndroidLog";
    /**
     * Public and mutable: setting it to false anywhere silences all four methods process-wide.
     */
    public static boolean enabled = true;

    public static void logInfo(String msg) {
        if (enabled)
            Log.i(TAG, msg);
    }

    public static void logError(String msg) {
        if (enabled)
            Log.e(TAG, msg);
    }

    public static void logDebug(String msg) {
        if (enabled)
            Log.d(TAG, msg);
    }

    public static void logException(String msg, Throwable tr) {
        if (enabled)
            Log.e(TAG, msg, tr);
    }
}
