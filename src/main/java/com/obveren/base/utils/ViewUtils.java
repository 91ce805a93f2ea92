package com.obveren.base.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.obveren.base.R;

public class ViewUtils {
    public static void applyColorScheme(SwipeRefreshLayout swipeRefreshLayout){
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.trpay_loading_color_1, //加载色01
                    R.color.trpay_loading_color_2,//加载色02
                    R.color.trpay_loading_color_3,//加载色03
                    R.color.trpay_loading_color_4,//加载色04
                    R.color.trpay_loading_color_5);//加载色05
        }
    }

}
