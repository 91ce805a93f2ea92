/*
 * Centered dialog that collects a password under a caller-supplied title and reports the outcome
 * through its Listener. Each button dismisses the dialog first and then calls the matching
 * Listener method: forgot-password, cancel, or confirm with the typed text. Confirm refuses empty
 * input by showing a toast and leaving the dialog open.
 */
package com.synono.pay.module.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

public class PasswordInputBoxDialog extends Dialog {

    /**
     * Held as a field so the confirm handler reads its text at click time rather than at
     * construction.
     */
    private EditText edit;

    public interface Listener {
        void forgetPassClick();
        void onCancelButtonClick();
        void onSureButtonClick(String password);
    }

    private Context context;

    public PasswordInputBoxDialog(Context context, String Title, final Listener listener) {
        super(context, R.style.TrpayCommonCenterDialogStyle);

        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setGravity(Gravity.CENTER);

        View content = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_password_input_box, null);
        TextView tvTitle = (TextView) content.findViewById(R.id.tvTitle);
        edit = (EditText) content.findViewById(R.id.edit);
        TextView cancel = (TextView) content.findViewById(R.id.cancel);
        TextView sure = (TextView) content.findViewById(R.id.sure);

        tvTitle.setText(Title);

        LinearLayout forgetPasslayout = (LinearLayout) content.findViewById(R.id.forgetPassLinearLayout);
        forgetPasslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.forgetPassClick();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancelButtonClick();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text never reaches onSureButtonClick; the dialog stays up so the user can
                // type, so an empty box only produces the toast.
                if (!TextUtils.isEmpty(edit.getText().toString())){
                    dismiss();
                    listener.onSureButtonClick(edit.getText().toString());
                } else {
                    ToastUtils2.show("请先输入内容");
                }
            }
        });

        // Touching outside cancels the dialog, and no Listener method is called on that path here.
        setCanceledOnTouchOutside(true);
        setContentView(content);
    }

}
