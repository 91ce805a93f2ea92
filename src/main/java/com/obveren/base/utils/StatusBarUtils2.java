/*
 * Static helpers that set or clear window flags for the status bar, and read the status bar height
 * from the platform's dimension resources.
 */
package com.obveren.base.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏相关
 */
public class StatusBarUtils2 {

    public static void clearTranslucentStatus(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 由窗口绘制系统栏背景，之后才能 setStatusBarColor
     */
    @TargetApi(21)
    public static void addSystemBarBackgroundFlag(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name. getIdentifier returns 0 when
        // no such resource exists, so that case gives a height of 0 instead of a failed lookup.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
