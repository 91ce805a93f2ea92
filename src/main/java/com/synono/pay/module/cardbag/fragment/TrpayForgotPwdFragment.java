/*
 * Resets a forgotten payment password using an SMS code and the answer to the user's existing
 * security question. When the view is first created, it shows the phone number from PayInfo in
 * masked form and fetches the stored question with getUserSecurity. The send button starts a
 * 60-second countdown and requests a code; the reset button runs resetPassword. resetPassword
 * checks the three inputs and calls AccountApi.resetPaymentPassword. On success it updates the
 * fingerprint-pay value only when one already existed, then navigates back.
 */
package com.synono.pay.module.cardbag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.model.SecurityQuestionModel;
import com.synono.pay.util.CheckDataFormat;
import com.synono.pay.util.CountDown;
import com.synono.pay.util.http.Callback;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 忘记支付密码：短信验证码 + 密保答案 重置支付密码
 */
public class TrpayForgotPwdFragment extends SdkBaseFragment {
    private EditText verificationSMSCodeEditText;
    private EditText paymentPasswordEditText;
    private EditText secretAnswerEditText;
    private TextView securityQuestionTextView;
    /**
     * This field is also handed to CountDown, which drives the button for the duration of the
     * wait.
     */
    private Button sendVerificationCodeButton;

    public static TrpayForgotPwdFragment newInstance() {
        Bundle bundle = new Bundle();
        TrpayForgotPwdFragment fragment = new TrpayForgotPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_reset_payment_password, container, false);
            verificationSMSCodeEditText = f(R.id.verificationSMSCode);
            paymentPasswordEditText = f(R.id.paymentPasswordEditText);
            secretAnswerEditText = f(R.id.secretAnswerEditText);
            securityQuestionTextView = f(R.id.securityQuestionTextView);
            sendVerificationCodeButton = f(R.id.sendVerificationCodeTextView);
            // The title is written in code for this screen.
            setText(R.id.tv_title, "找回支付密码");
            // The phone number is shown through phoneNumberHidden rather than in full.
            setText(R.id.phoneNumberTextView, CheckDataFormat.phoneNumberHidden(PayInfo.phoneNo));

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSmsCode();
                }
            }, sendVerificationCodeButton);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPassword();
                }
            }, R.id.resetPasswordButton);
            // Fetched once, together with the view; if the request fails, the question text stays
            // as the layout left it and a toast shows the reason.
            getUserSecurity();
        }
        return rootView;
    }

    private void getUserSecurity() {
        AccountApi.getUserSecurity(new Callback<SecurityQuestionModel>() {
            @Override
            public void onSuccess(SecurityQuestionModel model) {
                // Only the question text is displayed; the answer the user types is sent with
                // resetPassword for the server to check.
                securityQuestionTextView.setText(model.question);
            }

            @Override
            public void onFail(int code, String desc) {
                ToastUtils2.show(desc);
            }
        });
    }

    private void sendSmsCode() {
        // The countdown starts before the request and whatever its outcome: 60000 ms total with a
        // 1000 ms tick, so the button stays in its countdown state even when sending fails.
        new CountDown(60000, 1000, sendVerificationCodeButton).start();
        // The SMS tag is PayInfo.from plus "_sdk_sms_rp"; for example, a from value of "mall"
        // gives "mall_sdk_sms_rp".
        AccountApi.getSMSVerificationCode(PayInfo.from + "_sdk_sms_rp", new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtils2.show("短信验证码已发送，请注意查收");
            }

            @Override
            public void onFail(int code, String desc) {
                ToastUtils2.show(desc);
            }
        });
    }

    private void resetPassword() {
        String smsCode = verificationSMSCodeEditText.getText().toString();
        // Final because the success callback stores it as the fingerprint-pay value.
        final String paymentPassword = paymentPasswordEditText.getText().toString();
        String answer = secretAnswerEditText.getText().toString();
        // Checks run in this order and stop at the first failure: SMS code, answer, password
        // present, password format.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils2.show("请先输入短信验证码");
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            ToastUtils2.show("请先输入密保答案");
            return;
        }
        if (TextUtils.isEmpty(paymentPassword)) {
            ToastUtils2.show("请先输入支付密码");
            return;
        }
        // The same 6–20 length rule as the other password screens: "abc12" fails on length before
        // isLetterDigit is consulted.
        if (paymentPassword.length() < 6 || paymentPassword.length() > 20 || !CheckDataFormat.isLetterDigit(paymentPassword)) {
            ToastUtils2.show("支付密码须为6-20位字母和数字组合");
            return;
        }
        showLoadingDialog();
        AccountApi.resetPaymentPassword(paymentPassword, smsCode, answer, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoadingDialog();
                // As on the change screen, the stored fingerprint-pay value is replaced only when
                // one exists.
                if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard())) {
                    UserPrefs.setFingerprintPayEcard(paymentPassword);
                }
                ToastUtils2.show("重置支付密码成功");
                onNavClick();
            }

            @Override
            public void onFail(int code, String desc) {
                hideLoadingDialog();
                ToastUtils2.show(desc);
            }
        });
    }
}
