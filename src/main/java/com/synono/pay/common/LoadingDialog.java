/*
 * Builds a modal loading dialog. It inflates trpay_dialog_loading with the TrpayLoadingDialogStyle
 * theme and starts the frame animation on the loadingImageView background. Back-key and
 * outside-touch cancellation are both turned off, so the dialog closes only when code dismisses
 * it.
 */
package com.synono.pay.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import pay.tairan.com.sdk.R;

/**
 * 自定义加载对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TrpayLoadingDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_loading,null);

        final ImageView loadingImage = (ImageView) view.findViewById(R.id.loadingImageView);
        ((AnimationDrawable) loadingImage.getBackground()).start();

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);

    }
}
