/*
 * Shows a bottom-anchored confirmation for paying from balance, with the amount to pay and the
 * available balance each formatted by MoneyUtil and given a yuan suffix. Confirming runs the
 * caller's Runnable and then closes the dialog, while the close button only dismisses it.
 */
package com.synono.pay.module.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synono.pay.util.MoneyUtil;

import pay.tairan.com.sdk.R;

/**
 * 余额支付确认框
 */
public class BalancePayConfirmDialog extends Dialog {

    public BalancePayConfirmDialog(Context context, double realPayAmount, double balanceAmount, final Runnable runnable) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_balance_pay_confirm, null);

        //确认支付
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // The caller's action runs before dismiss, so it executes while the dialog
                        // is still showing; runnable must be non-null or the click throws.
                        runnable.run();
                dismiss();
            }
        });

        TextView tvBalanceAmount = (TextView) view.findViewById(R.id.tv_balance_amount);
        TextView tvRealPayAmount = (TextView) view.findViewById(R.id.tv_real_pay_amount);

        tvBalanceAmount.setText(MoneyUtil.getDefStr(balanceAmount) + "元");
        tvRealPayAmount.setText(MoneyUtil.getDefStr(realPayAmount) + "元");

        //关闭Dialog
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //在屏幕最底部显示窗口
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.BOTTOM);

        // The inflated view is attached straight to the window's decor view instead of through
        // setContentView. It is sized to the full screen width in pixels and to the parent's full
        // height.
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView();

        contentView.addView(view, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
