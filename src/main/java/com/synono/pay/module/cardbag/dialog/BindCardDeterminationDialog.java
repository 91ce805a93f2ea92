/*
 * Shows a centered confirmation card for binding an E-card, with the given balance and a fixed
 * "long-term valid" line. The card is styled by card type, and the user's choice goes to a
 * Listener after the dialog closes.
 */
package com.synono.pay.module.cardbag.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pay.tairan.com.sdk.R;

/**
 * 绑定E卡确认对话框
 */

public class BindCardDeterminationDialog extends Dialog {
    private Context context;

    /**
     * pushAmount is used as a card type, not an amount. "ECARD_RECHARGE" selects the recharge-card
     * backgrounds, and any other value, null included, selects the activity-card backgrounds.
     * balance is displayed exactly as passed.
     */
    public BindCardDeterminationDialog(Context context, String balance,String pushAmount,final Listener listener) {
        super(context, R.style.TrpayCommonCenterDialogStyle);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        View cf = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_bind_card_determination, null);
        TextView amount =  (TextView) cf.findViewById(R.id.tv_amount);
        TextView date =  (TextView) cf.findViewById(R.id.tv_date);
        TextView btnBind =  (TextView) cf.findViewById(R.id.btn_bind);
        LinearLayout ecardLinearLayout =  (LinearLayout) cf.findViewById(R.id.ecardLinearLayout);

        if ("ECARD_RECHARGE".equals(pushAmount)){
            ecardLinearLayout.setBackgroundResource(R.drawable.trpay_rechargeable_card_bg);
            btnBind.setBackgroundResource(R.drawable.trpay_bind_recharge_ecard_bg);

        }else {
            ecardLinearLayout.setBackgroundResource(R.drawable.trpay_activity_card_bg);
            btnBind.setBackgroundResource(R.drawable.trpay_bind_actiivity_ecard_bg);
        }
        amount.setText(balance);
        // The validity text is constant and does not depend on any argument.
        date.setText("有效期至: 长期有效");
        TextView btnCancel =  (TextView) cf.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Both buttons dismiss the dialog first and then notify the listener, so the
              // listener runs after the dialog is closed.
              dismiss();
              listener.onCancelButtonClick();
            }
        });
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onSureButtonClick();
            }
        });
        // Closing by tapping outside or pressing back calls neither Listener method.
        setCanceledOnTouchOutside(true);
        this.setContentView(cf);
    }

    /**
     * Receives exactly one of the two calls, and only when a button is tapped.
     */
    public interface Listener {

        void onCancelButtonClick();

        void onSureButtonClick();
    }
}
