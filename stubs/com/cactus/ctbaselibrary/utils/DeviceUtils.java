package com.cactus.ctbaselibrary.utils;

import android.content.Context;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. DeviceUtils (live base library, not served).
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
