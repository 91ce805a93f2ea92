/*
 * Shows a centered confirmation for binding a stored-value card. An int mode decides how the card
 * code and account name are labelled. The user's choice goes to a Listener after the dialog is
 * dismissed.
 */
package com.synono.pay.module.cardbag.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pay.tairan.com.sdk.R;

//绑定储值卡
public class BindEcardDialog extends Dialog {
    private Context context;

    /**
     * amount is a display mode, not money. With 1, both lines get their Chinese labels, e.g. "卡号:"
     * plus the code. With 3, both strings are shown as given. Any other value shows only ecardCode
     * and hides the account line.
     */
    public BindEcardDialog(int amount, Context context, String ecardCode, String accountName, final Listener listener) {
        super(context, R.style.TrpayCommonCenterDialogStyle);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        View cf = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_bind_ecard, null);
        TextView camiText = (TextView) cf.findViewById(R.id.camiTextView);
        TextView accountText =  (TextView) cf.findViewById(R.id.accountTextView);
        if (amount == 1) {
            camiText.setText("卡号:"+ecardCode);
            accountText.setText("绑定至当前账号:"+accountName);
        }
        else if (amount == 3){
            camiText.setText(ecardCode);
            accountText.setText(accountName);
        }
        else{
            camiText.setText(ecardCode);
            accountText.setVisibility(View.GONE);
        }

        TextView cancelTextView =  (TextView) cf.findViewById(R.id.cancelTextView);
        TextView sureTextView =  (TextView) cf.findViewById(R.id.sureTextView);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              dismiss();
              listener.onCancelButtonClick();
            }
        });
        sureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, the same order as the cancel
                // button.
                dismiss();
                listener.onSureButtonClick();
            }
        });
        // Tapping outside closes the dialog without calling either Listener method.
        setCanceledOnTouchOutside(true);
        this.setContentView(cf);
    }

    /**
     * Only the two buttons report to this listener.
     */
    public interface Listener {

        void onCancelButtonClick();

        void onSureButtonClick();
    }
}
