/*
 * Shows a payment-password entry screen, sends the typed password to
 * AccountApi.checkPaymentPassword, and reacts to the JSON reply in the callback. A true "result"
 * replaces this fragment with ModifyPwdProtectionFragment, passing "5" and the password text. A
 * false "result" shows the server's "remainTimes" text. The layout and both click listeners are
 * set up once, on the first onCreateViewSafe call, and the cached rootView is reused afterwards.
 * The forgot-password link opens TrpayForgotPwdFragment through FragmentHostActivity instead of
 * replacing this fragment.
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

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import pay.tairan.com.sdk.R;

/**
 * 忘记支付密码 验证支付密码Fragment
 */
public class TrpayVerifyIdentityPayFragment extends SdkBaseFragment {


    private EditText passwordEditText;
    private TextView forgetPwd;
    private Button nextButton;

    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null bundle that carries no
     * values.
     */
    public static TrpayVerifyIdentityPayFragment newInstance() {
        Bundle args = new Bundle();
        TrpayVerifyIdentityPayFragment fragment = new TrpayVerifyIdentityPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is kept between calls, so inflation, the f lookups and listener wiring run only
        // the first time; later calls return the same view with its current text.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.trpay_fragment_verify_identity, container, false);
            passwordEditText = f(R.id.passwordEditText);
            forgetPwd = f(R.id.forgetPwd);
            nextButton = f(R.id.nextButton);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a zero-length field is rejected here; a field of spaces is not empty
                    // and is sent to the server.
                    if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                        ToastUtils2.show("请输入密码");
                    } else {
                        checkPayPassword(passwordEditText.getText().toString());
                    }

                }
            }, nextButton);


            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //忘记密码页面
                    FragmentHostActivity.openFragment(getContext(), TrpayForgotPwdFragment.newInstance());
                }
            }, forgetPwd);
        }
        return rootView;
    }

    /**
     * 验证支付密码
     */
    private void checkPayPassword(String pwd) {
        AccountApi.checkPaymentPassword(pwd, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // If the reply has no boolean "result", getBoolean throws JSONException, which
                    // is reported, and the screen stays as it is.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("result")) {
                        //跳到修改支付密码 5
                        ModifyPwdProtectionFragment fragment = ModifyPwdProtectionFragment.newInstance("5", passwordEditText.getText().toString());
                        replaceFragmentNeedToBack(fragment);

                    } else {
                        //提示剩余输入次数
                        if (!TextUtils.isEmpty(jsonObject.optString("remainTimes"))) {
                            ToastUtils2.show(jsonObject.getString("remainTimes"));
                        }

                    }

                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // The failure code is ignored; only the message text is shown to the user.
                ToastUtils2.show(message);
            }
        });
    }


}
