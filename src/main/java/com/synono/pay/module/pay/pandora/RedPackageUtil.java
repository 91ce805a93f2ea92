/*
 * Floats a red-packet icon over a page while the user has unclaimed e-card red packets, and opens
 * the claim screen when the icon is tapped. freshData asks RedPacketApi for the waiting count and
 * then shows or hides the icon. The icon view is created lazily on the first show and added to the
 * given FrameLayout once; after that it is only switched between visible and gone.
 */
package com.synono.pay.module.pay.pandora;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.synono.pay.module.redpackets.ui.TrpayEcardRedActivity;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.WaitNumModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.Logger;

import pay.tairan.com.sdk.R;

/**
 * "我的"页面上的待领e卡红包：有待领取的红包时在页面上浮出红包图标，点击打开领取页
 */
public class RedPackageUtil {
    private final Activity activity;
    private final FrameLayout container;
    /**
     * Null until a positive count is first seen, then reused, so repeated refreshes never add a
     * second icon.
     */
    private ImageView redView;

    public RedPackageUtil(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * 刷新待领取的红包数
     */
    public void freshData() {
        RedPacketApi.requestAmountRedPackets(new Callback<WaitNumModel>() {
            @Override
            public void onSuccess(WaitNumModel model) {
                // A count of zero or less hides the icon; a failed request leaves its visibility
                // unchanged.
                if (model.waitNum > 0) {
                    showRedView();
                } else {
                    resetRedData();
                }
            }

            @Override
            public void onFail(int code, String desc) {
                Logger.error("获取待领红包失败:" + desc);
            }
        });
    }

    public void resetRedData() {
        // Does nothing when the icon was never created.
        if (redView != null) {
            redView.setVisibility(View.GONE);
        }
    }

    private void showRedView() {
        if (redView == null) {
            redView = new ImageView(activity);
            redView.setImageResource(R.drawable.trpay_red_bg);
            // A 60 dp square anchored to the bottom end corner, inset 16 dp from the end edge and
            // 80 dp from the bottom; each dpToPx result is truncated to whole pixels.
            int size = (int) DisplayUtils.dpToPx(60F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
            params.setMargins(0, 0, (int) DisplayUtils.dpToPx(16F), (int) DisplayUtils.dpToPx(80F));
            container.addView(redView, params);
            redView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(TrpayEcardRedActivity.newIntent(activity));
                    // Passing 0 for both animations turns off the transition when the claim screen
                    // opens.
                    activity.overridePendingTransition(0, 0);
                }
            });
        }
        redView.setVisibility(View.VISIBLE);
    }
}
