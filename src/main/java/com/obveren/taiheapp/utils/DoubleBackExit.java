/*
 * Quits the app on a second back press within the given interval, tracking the last press time in
 * a static field shared by all activities.
 */
package com.obveren.taiheapp.utils;

import android.app.Activity;

import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.module.core.FinishActivity;

/**
 * 连按两次返回键退出程序
 */
public class DoubleBackExit {

    private static long lastBackPressTime;

    /**
     * 第一次按下提示，interval 毫秒内再按一次则结束整个任务栈
     */
    public static void exitOnDoubleBack(long interval, Activity activity) {
        long currentTime = System.currentTimeMillis();
        // For example, with an interval of 2000, presses at t and t+1500 exit, while presses at t
        // and t+2500 only show the hint twice.
        if (currentTime - lastBackPressTime > interval) {
            ToastUtils2.show("再按一次退出程序");
            lastBackPressTime = currentTime;
        } else {
            // Reset so that the first press in a later session starts with the hint again.
            lastBackPressTime = 0;
            FinishActivity.start(activity);
        }
    }
}
