package com.cactus.ctbaselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cactus.ctbaselibrary.CtBaselib;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. SharedPreferencesUtils (live base library, not served).
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "ct_base_lib";

    private static SharedPreferences prefs() {
        return CtBaselib.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
