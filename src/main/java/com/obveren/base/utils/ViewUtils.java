/*
 * Small view helpers: one applies the five loading colours to a swipe-refresh spinner, and two
 * bind title-bar buttons. Each button finds its hosting Activity from the clicked view's context
 * at click time. The back button goes through onBackPressed, while the close button calls finish.
 */
package com.obveren.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.obveren.base.R;

public class ViewUtils {
    public static void applyColorScheme(SwipeRefreshLayout swipeRefreshLayout){
        // A null layout is skipped rather than throwing.
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.trpay_loading_color_1, //加载色01
                    R.color.trpay_loading_color_2,//加载色02
                    R.color.trpay_loading_color_3,//加载色03
                    R.color.trpay_loading_color_4,//加载色04
                    R.color.trpay_loading_color_5);//加载色05
        }
    }

    /**
     * 标题栏返回按钮：点击等同于按返回键
     */
    public static void bindBackButton(View backButton) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up on each click, because a view's context may be a
                // wrapper around the activity rather than the activity itself.
                Activity activity = findActivity(v.getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * 关闭按钮：点击关闭所在页面
     */
    public static void bindCloseButton(View closeButton) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(v.getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers, such as a themed wrapper, until an Activity turns up. A chain
     * that ends in a non-wrapper base returns null, and both click handlers then do nothing.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

}
