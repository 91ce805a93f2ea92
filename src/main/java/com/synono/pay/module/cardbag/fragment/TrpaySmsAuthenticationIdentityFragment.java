/*
 * Verifies the user by SMS code before letting them set a new security question. onCreateViewSafe
 * inflates and caches the layout, and onViewCreatedSafe shows the global phone number and wires
 * two buttons. The send button requests a code through getSMSVerificationCode and starts a
 * 60-second countdown given that button. The next button passes the entered code to securityCheck.
 * On a positive result, securityCheck opens TrpayNewModifyPasswordProtection with the code as its
 * proof and mode "1". Both server calls send the same scene key built from PayInfo.from.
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
import com.synono.pay.module.cardbag.model.CheckVerificationCodeModel;
import com.synono.pay.util.CountDown;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 短信验证
 *
 */
public class TrpaySmsAuthenticationIdentityFragment extends SdkBaseFragment {

    private Button nextButton;
    private Button sendVerificationCodeButton;
    private CountDown countDown;
    private TextView phoneTextView;
    private EditText verificationSMSCode;

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (null == rootView) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_sms_authentication_identity, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreatedSafe(View view, @Nullable Bundle savedInstanceState) throws Throwable {
        super.onViewCreatedSafe(view, savedInstanceState);

        phoneTextView = (TextView) f(R.id.phoneTextView);
        // Concatenating with "" makes an unset phoneNo display as the text "null" instead of
        // passing null.
        phoneTextView.setText("" + PayInfo.phoneNo);
        nextButton = (Button) f(R.id.nextButton);
        verificationSMSCode = (EditText) f(R.id.verificationSMSCode);
        sendVerificationCodeButton = (Button) f(R.id.sendVerificationCodeButton);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSMSVerificationCode();
                // The countdown starts as soon as the request is sent, not when it succeeds, so a
                // failed send still waits: 60000 ms in 1000 ms steps. Each tap creates a new
                // CountDown and drops the reference to the previous one.
                countDown = new CountDown(60000, 1000, sendVerificationCodeButton);
                countDown.start();
            }
        }, R.id.sendVerificationCodeButton);

        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = verificationSMSCode.getText().toString();
                // An empty code is rejected locally, so securityCheck is only called with some
                // input.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils2.showToast("请先输入短信验证码");
                    return;
                }
                securityCheck(code);
            }
        }, R.id.nextButton);
    }

    public static TrpaySmsAuthenticationIdentityFragment newInstance() {
        return new TrpaySmsAuthenticationIdentityFragment();
    }

    private void getSMSVerificationCode() {
        // The scene key is PayInfo.from plus a fixed suffix. securityCheck sends the identical
        // key, so both calls name the same scene.
        AccountApi.getSMSVerificationCode(PayInfo.from + "_sdk_sms_xgmb", new Callback<String>() {
            @Override
            public void onSuccess(String bean) {
                ToastUtils2.showToast("短信验证码已发送，请注意查收");
            }

            @Override
            public void onFail(int code, String msg) {
                // "" + msg turns a null message into the text "null" before it reaches the toast.
                ToastUtils2.showToast("" + msg);
            }
        });
    }

    private void securityCheck(final String code) {
        AccountApi.securityCheck(PayInfo.from + "_sdk_sms_xgmb", code, new Callback<CheckVerificationCodeModel>() {
            @Override
            public void onSuccess(CheckVerificationCodeModel bean) {
                if (bean.verifyResult) {
                    // The code itself is forwarded as the proof value, and mode "1" makes the next
                    // screen call newModifySecretAnswer.
                    replaceFragmentNeedToBack(TrpayNewModifyPasswordProtection.newInstance(code, "1"));
                } else {
                    ToastUtils2.showToast("短信验证码校验失败");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.showToast(msg);
            }
        });
    }
}
