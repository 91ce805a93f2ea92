/*
 * A centered dialog with two text actions, using the given style and a transparent window
 * background. Each action calls its own Listener method and then dismisses the dialog. Touching
 * outside also closes it, but neither Listener method is called in that case.
 */
package com.synono.pay.module.cardbag.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pay.tairan.com.sdk.R;

public class TrpayDialog extends Dialog {
    public interface Listener {
        public void otherPayClick();

        public void setImmediatelyClick();
    }

    public TrpayDialog(@NonNull Context context, final Listener listener) {
        super(context, R.style.TrpayCommonCenterDialogStyle);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);
        View contentView = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_pay, null);
        TextView otherPayType = (TextView) contentView.findViewById(R.id.otherPayType);
        TextView setImmediatelyTextView = (TextView) contentView.findViewById(R.id.setImmediatelyTextView);
        otherPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.otherPayClick();
                // The listener runs before dismiss, so it can act while the dialog is still
                // showing.
                dismiss();
            }
        });
        setImmediatelyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setImmediatelyClick();
                dismiss();
            }
        });
        // Cancelling by an outside touch bypasses both click handlers, so the listener gets no
        // callback.
        setCanceledOnTouchOutside(true);
        setContentView(contentView);
    }
}
