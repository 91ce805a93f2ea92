/*
 * Static helpers for UI code: a 500 ms tap debounce, a formatter that abbreviates counts of ten
 * thousand and up with 万 and one decimal, a decor-view layout listener that reports changes in the
 * height hidden from the visible frame, and a reflective AppOps check. The debounce keeps its last
 * accepted time in one static field shared by every caller, and the method is synchronized so
 * concurrent callers read and update it consistently.
 */
package com.synono.bizlive.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Binder;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

/**
 * 常用操作
 */

public class CommonUtils {

    /**
     * Time of the last tap that passed the debounce; it starts at 0, so the first call after
     * startup passes.
     */
    private static long lastClickTime;

    /**
     * 是否快速点击
     */
    public static synchronized boolean isFastClick() {
        boolean flag = false;
        long nowTime = System.currentTimeMillis();
        // Rejected taps do not move the window: with taps at 0, 300 and 600 ms, the 300 ms tap is
        // fast and the 600 ms tap passes because it is measured from 0, not from 300.
        if (nowTime - lastClickTime < 500) {
            flag = true;
        } else {
            lastClickTime = nowTime;
        }
        return flag;
    }

    /**
     * 格式化显示数量
     */
    public static String formatCount(int number) {
        // Negative numbers match neither branch and return this empty string.
        String format = "";
        int n = number % 1000;

        if (number >= 0 && number < 10000) {
            format = Integer.toString(number);
        } else if (number >= 10000) {
            // Rounds to the nearest thousand, with 500 and above rounding up: 12,345 becomes
            // 12,000 and shows as 1.2万, 15,600 becomes 16,000 and shows as 1.6万, and 19,600
            // becomes 20,000, which the next check prints as 2万 with no decimal.
            number = n > 499 ? number - n + 1000 : number - n;
            if (number % 10000 == 0) {
                format = number / 10000 + "万";
            } else {
                format = number / 10000 + "." + number % 10000 / 1000 + "万";
            }
        }
        return format;
    }

    /**
     * Receives the difference between the decor view's height and its visible frame height, plus a
     * flag derived from the visible share of the window.
     */
    public interface KeyboardListener {
        void onKeyboardChanged(int keyboardHeight, boolean isClose);
    }

    /**
     * 键盘活动监听器
     */
    public static void addKeyboardListener(final Activity activty, final KeyboardListener listener) {
        final View decorView = activty.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Last reported height difference; starting at -1 makes the first layout pass report.
            int last = -1;
            boolean showing = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                // Height not covered by the visible frame, e.g. a 1920 px decor view with a 1200
                // px visible frame gives 720.
                int dis = decorView.getHeight() - visibleHeight;

                // Only a change in that height reaches the listener; repeated layout passes with
                // the same value are ignored.
                if(last != dis){
                    // Above 80% visible the listener gets isClose false, otherwise true; in the
                    // example 1200 / 1920 is 0.625, so isClose is true.
                    boolean open = visibleHeight / (double)decorView.getHeight() > 0.80;
                    if(open){
                        listener.onKeyboardChanged(dis, false);
                        showing = true;
                    } else if(!open){
                        listener.onKeyboardChanged(dis, true);
                        showing = false;
                    }
                }
                last = dis;
            }
        });
    }

    /**
     * 检查悬浮窗权限
     */
    public static boolean checkOverlayPermission(Context context) {
        boolean result = false;
        try {
            // Looks up the AppOps service by its string name and calls checkOp through reflection
            // with op 24, the calling uid and this package. Only a MODE_ALLOWED result gives true,
            // and any reflection or invocation failure is logged and returns false.
            Object object = context.getSystemService("appops");
            if (object != null) {
                Method method = object.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (method!=null) {
                    Integer mode = (Integer) method.invoke(object,24,Binder.getCallingUid(),context.getPackageName());
                    result = mode == AppOpsManager.MODE_ALLOWED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
