package com.taobao.sophix.util;

import android.content.Context;

/**
 * Stand-in for the Sophix SDK's preference helper (com.taobao.sophix.util.PreferenceUtils): ints in the
 * SharedPreferences file "sophix".
 */
public class PreferenceUtils {

    private static final String NAME = "sophix";

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
