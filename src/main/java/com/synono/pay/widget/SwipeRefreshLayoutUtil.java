/*
 * Gives a swipe-to-refresh layout the five trpay loading colors as its spinner color cycle, and
 * does nothing for a null layout.
 */
package com.synono.pay.widget;

import android.support.v4.widget.SwipeRefreshLayout;

import pay.tairan.com.sdk.R;

public class SwipeRefreshLayoutUtil {

    public static void initStyle(SwipeRefreshLayout srl) {
        if (srl != null) {
            srl.setColorSchemeResources(R.color.trpay_loading_color_1, R.color.trpay_loading_color_2,
                    R.color.trpay_loading_color_3, R.color.trpay_loading_color_4, R.color.trpay_loading_color_5);
        }
    }
}
