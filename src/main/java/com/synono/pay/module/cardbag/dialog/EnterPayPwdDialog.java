/*
 * Shows a bottom sheet that collects a payment password and hands it to a PwdCallback. The
 * password can be submitted with the sure button or the keyboard's done action. The sheet also
 * offers a forgot-password path and a plain close. Once the input view is attached, it focuses the
 * field and forces the soft keyboard open.
 */
package com.synono.pay.module.cardbag.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pay.tairan.com.sdk.R;

public class EnterPayPwdDialog extends Dialog {
    public EnterPayPwdDialog(final Context context, final PwdCallback callback) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        View cf = LayoutInflater.from(context).inflate(R.layout.trpay_dialog_input_pay_pwd, null);
        final EditText etPwd = (EditText) cf.findViewById(R.id.et_pwd);
        Button btnSure = (Button) cf.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String pwd = etPwd.getText().toString().trim();
                // When the trimmed input is empty, the dialog stays open, but the callback still
                // receives "". The caller must therefore reject empty passwords itself.
                if (!TextUtils.isEmpty(pwd)) dismiss();
                callback.onPwdConfirm(pwd);
            }
        });
          TextView btnViewSupprotBank = (TextView) cf.findViewById(R.id.btn_view_support_banks);
        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the button, the done action confirms and dismisses even when the input is
                // empty. Returning true consumes every editor action, not just done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String pwd = etPwd.getText().toString().trim();
                    callback.onPwdConfirm(pwd);
                    dismiss();
                }
                return true;
            }
        });

        // The view looked up as the supported-banks button reports forgetPassword and then closes
        // the sheet.
        btnViewSupprotBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.forgetPassword();
                dismiss();
            }
        });

        // Posting defers focus and the keyboard request until the field is attached to a window.
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        etPwd.post(new Runnable() {
          @Override public void run() {
            etPwd.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
          }
        });

        // Closing here notifies neither callback method.
        cf.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((ViewGroup) getWindow().getDecorView()).addView(cf, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * onPwdConfirm may be called with an empty string when input comes from the keyboard's done
     * action.
     */
    public interface PwdCallback {
        void onPwdConfirm(String password);

        /**
         * 忘记密码回调
         */
        void forgetPassword();
    }

}
