package com.taobao.sophix.util;

import android.util.Log;

/**
 * Stand-in for the Sophix SDK's logger (com.taobao.sophix.util.Logger): a tag, a method name or message, and any
 * further values (a Throwable among them is logged with its stack trace) go to android.util.Log under "Sophix".
 */
public class Logger {

    private static final String TAG = "Sophix";

    public static void verbose(String tag, String msg, Object... values) {
        Log.v(TAG, format(tag, msg, values), throwableOf(values));
    }

    public static void debug(String tag, String msg, Object... values) {
        Log.d(TAG, format(tag, msg, values), throwableOf(values));
    }

    public static void warn(String tag, String msg, Object... values) {
        Log.w(TAG, format(tag, msg, values), throwableOf(values));
    }

    public static void error(String tag, String msg, Object... values) {
        Log.e(TAG, format(tag, msg, values), throwableOf(values));
    }

    private static String format(String tag, String msg, Object... values) {
        StringBuilder sb = new StringBuilder().append('[').append(tag).append("] ").append(msg);
        for (Object value : values) {
            if (!(value instanceof Throwable)) {
                sb.append(' ').append(value);
            }
        }
        return sb.toString();
    }

    private static Throwable throwableOf(Object... values) {
        for (Object value : values) {
            if (value instanceof Throwable) {
                return (Throwable) value;
            }
        }
        return null;
    }
}
