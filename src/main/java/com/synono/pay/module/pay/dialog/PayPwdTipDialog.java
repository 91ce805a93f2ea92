/*
 * Centered tip dialog with one action button that runs the caller's Runnable and then dismisses
 * itself. The inflated layout is added directly to the window's decor view with default layout
 * params rather than through setContentView.
 */
package com.synono.pay.module.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pay.tairan.com.sdk.R;

public class PayPwdTipDialog extends Dialog {

    public PayPwdTipDialog(Context context, final Runnable runnable) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.CENTER);

        View view = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_common, null);
        //前往设置
        view.findViewById(R.id.btn_go_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs first and the dialog closes afterwards.
                runnable.run();
                dismiss();
            }
        });

        ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        contentView.addView(view);
    }
}
