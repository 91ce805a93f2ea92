/*
 * Saves the registration button status string into a private SharedPreferences file, overwriting
 * the previous value; apply writes to disk asynchronously.
 */
package com.obveren.taiheapp.utils;

import android.content.Context;

import com.obveren.core.base.AppContext;

/**
 * trc://registeration_function 的 status：注册功能（注册按钮）的显示状态，保存在本地
 */
public class StatusUtils {

    /**
     * Package-private, so other code in this package can open the same file and key.
     */
    static final String PREFS_NAME = "RegisterationFunction";
    static final String KEY_STATUS = "status";

    public static void handleStatus(String status) {
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_STATUS, status).apply();
    }
}
