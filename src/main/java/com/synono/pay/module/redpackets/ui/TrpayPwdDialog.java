/*
 * Shows a centered password prompt for red packet payments and checks the typed password with
 * AccountApi.checkPaymentPassword. The constructor inflates the layout and wires three controls:
 * forgot-password and cancel close the dialog, and confirm sends a non-empty password for
 * verification and then closes it. The verification result arrives later in the callback. The
 * callback reports success or failure through the Listener passed to the constructor and shows
 * toasts built from the server response.
 */
package com.synono.pay.module.redpackets.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import pay.tairan.com.sdk.R;

/**
 * 红包支付密码输入对话框
 *
 */

public class TrpayPwdDialog extends Dialog {
    /**
     * Receives the forgot-password, success and failure events. It is used without a null check,
     * so it must be non-null whenever any of those paths run.
     */
    private Listener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the dialog opens and resizes the window once the keyboard
        // is shown, so the centered layout stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public TrpayPwdDialog(Context context, Listener listener) {
        super(context, R.style.TrpayCommonCenterDialogStyle);

        this.mListener = listener;

        // A transparent window background lets the inflated layout supply the visible shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);

        View zfView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_dialog_pwd, null);
        TextView cancelTextView = (TextView) zfView.findViewById(R.id.cancelTextView);
        TextView sureTextView = (TextView) zfView.findViewById(R.id.sureTextView);
        final EditText pwdEditText = (EditText) zfView.findViewById(R.id.pwdEditText);
        TextView forgetPwdTextView = (TextView) zfView.findViewById(R.id.forgetPwdTextView);

        forgetPwdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, and then the dialog closes.
                mListener.forgetPwd();
                dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        sureTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pwdStr = pwdEditText.getText().toString();
                // An empty field sends no request. In both cases the dialog is dismissed right
                // after, and any verification result comes back through the callback.
                if (!TextUtils.isEmpty(pwdStr)) {
                    requestVerifyPaymentPassword(pwdStr);
                }
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        setContentView(zfView);
    }

    /***
     * 验证支付密码
     */
    private void requestVerifyPaymentPassword(String pwdStr) {

        AccountApi.checkPaymentPassword(pwdStr, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean throws if result is missing or not a boolean. The catch below
                    // only reports the error, so neither listener method runs in that case.
                    boolean res = jsonObject.getBoolean("result");
                    if (res) {
                        mListener.successListener();
                        dismiss();
                    } else {
                        // optString gives an empty string for a missing key, so a response without
                        // remainTimes falls back to the generic wrong-password toast. Otherwise
                        // the server text is shown as it is.
                        if (TextUtils.isEmpty(jsonObject.optString("remainTimes"))) {
                            ToastUtils2.showToast("密码错误");
                        } else {
                            ToastUtils2.showToast(jsonObject.getString("remainTimes"));
                        }
                        mListener.failListener();
                    }

                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // On a request failure the server message is shown and no listener method is
                // called.
                ToastUtils2.showToast(error);
                dismiss();
            }
        });
    }

    /***
     * 对话框监听
     */
    public interface Listener {
        /**
         * 忘记密码
         */
        void forgetPwd();

        /**
         * 校验成功
         */
        void successListener();

        /**
         * 校验失败
         */
        void failListener();
    }
}
