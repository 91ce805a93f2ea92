/*
 * Checks the user's login password before opening SetPayPwdFragment to set a payment password.
 * Everything is wired inside the first inflation of the cached rootView. The next button rejects
 * empty input and otherwise calls checkLoginPassword, which sends the password through
 * AccountApi.checkLoginPassword and decides the outcome from the reply's message text. The
 * layout's forgot-password link is hidden, and the input hint is set in code.
 */
package com.synono.pay.module.cardbag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.model.CheckLoginPwdModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 校验登录密码
 */
public class TrpayVerifyIdentityLoginFragment extends SdkBaseFragment {

    private Button nextButton;
    private EditText passwordEditText;
    private TextView forgetPwd;


    public static TrpayVerifyIdentityLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        TrpayVerifyIdentityLoginFragment fragment = new TrpayVerifyIdentityLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
            throws Throwable {
        // Later calls return the cached view without rebinding the views or listeners.
        if (null == rootView) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.trpay_fragment_verify_identity, container, false);
            passwordEditText = (EditText) f(R.id.passwordEditText);
            forgetPwd= (TextView) f(R.id.forgetPwd);
            nextButton = f(R.id.nextButton);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                        ToastUtils2.showToast("请输入密码");
                        return;
                    }
                    checkLoginPassword(passwordEditText.getText().toString());
                }
            }, nextButton);
            // The hint text is wrapped in a SpannableString and then set as a SpannedString.
            SpannableString spannableString = new SpannableString("请输入登录密码");
            passwordEditText.setHint(new SpannedString(spannableString));
            forgetPwd.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void checkLoginPassword(String loginPassword) {
        AccountApi.checkLoginPassword(loginPassword, new Callback<CheckLoginPwdModel>() {
            @Override
            public void onSuccess(CheckLoginPwdModel bean) {
                // Success is detected by an exact match of the message with the server's
                // password-correct string, not by a flag. Any other non-empty message is shown as
                // a toast, and an empty one leaves the screen unchanged with no feedback.
                if ("密码正确".equals(bean.success.message)) {
                    replaceFragmentNeedToBack(SetPayPwdFragment.newInstance());
                }else if (!TextUtils.isEmpty(bean.success.message)){
                    ToastUtils2.showToast(bean.success.message);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.showToast(msg);
            }
        });
    }
}
