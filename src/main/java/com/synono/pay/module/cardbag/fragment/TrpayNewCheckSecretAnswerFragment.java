/*
 * Verifies the user's security answer before letting them change either the payment password or
 * the security question itself. The view is built once and cached in rootView. On that first build
 * the fragment fetches the stored question through getUserSecurity and wires two click targets.
 * The save button sends the typed answer to checkSecretAnswer. Its success branch reads the
 * BUNDLE_TYPE argument set by newInstance: "1" leads to ModifyPaymentPasswordFragment, and
 * anything else leads to TrpayNewModifyPasswordProtection carrying the answer and type "2". The
 * forgot-answer link goes to SMS identity verification instead.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.model.SecurityQuestionModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

import pay.tairan.com.sdk.R;

/**
 * 校验密保答案
 *
 */
public class TrpayNewCheckSecretAnswerFragment extends SdkBaseFragment {
    private ImageView next;
    private Button save;
    private TextView title;
    private static final String BUNDLE_TYPE = "BUNDLE_TYPE";
    private TextView securityQuestionTextView;
    private EditText secretAnswerEditText;
    private TextView forgetSecretAnswer;

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Views and listeners are bound only on the first inflation. When the fragment returns
        // from the back stack, the cached rootView and its listeners are reused, and the question
        // is not fetched again.
        if (null == rootView) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.trpay_fragment_modify_pwd_protection, container, false);
            next = (ImageView) f(R.id.next);
            // The shared layout has a next arrow that this screen hides. The save button is
            // relabelled as a next step because here it only checks the answer.
            next.setVisibility(View.GONE);
            title = (TextView) f(R.id.tv_title);
            save = (Button) f(R.id.save);
            save.setText("下一步");
            securityQuestionTextView = (TextView) f(R.id.securityQuestionTextView);
            secretAnswerEditText = (EditText) f(R.id.secretAnswerEditText);
            forgetSecretAnswer = (TextView) f(R.id.forgetSecretAnswer);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragmentNeedToBack( TrpaySmsAuthenticationIdentityFragment.newInstance());
                }
            }, R.id.forgetSecretAnswer);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty answer is caught locally, so no request is sent for blank input.
                    if (TextUtils.isEmpty(secretAnswerEditText.getText().toString())) {
                        ToastUtils2.showToast("请先输入密保答案");
                        return;
                    }
                    checkSecretAnswer(secretAnswerEditText.getText().toString());
                }
            }, R.id.save);
            getUserSecurity();
        }
        return rootView;
    }

    /**
     * The type is stored under BUNDLE_TYPE and is read only after the answer checks out, where it
     * decides the next screen.
     */
    public static TrpayNewCheckSecretAnswerFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TYPE, type);
        TrpayNewCheckSecretAnswerFragment fragment = new TrpayNewCheckSecretAnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void getUserSecurity() {
        AccountApi.getUserSecurity(new Callback<SecurityQuestionModel>() {
            @Override
            public void onSuccess(SecurityQuestionModel bean) {
                // The question text comes from the server; this screen never lets the user pick
                // one.
                securityQuestionTextView.setText(bean.question);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.showToast(msg);
            }
        });
    }

    private void checkSecretAnswer(final String answer) {
        AccountApi.checkSecretAnswer(answer, new Callback<String>() {
            @Override
            public void onSuccess(String bean) {
                try {
                    JSONObject json = new JSONObject(bean);
                    // The callback body is parsed as JSON, and its boolean "result" says whether
                    // the answer matched. A false value only shows a wrong-answer toast and keeps
                    // the user on this screen.
                    if (json.getBoolean("result")) {
                        if ("1".equals(getArguments().getString(BUNDLE_TYPE))) {
                            replaceFragmentNeedToBack( ModifyPaymentPasswordFragment.newInstance());
                        }else {
                            // The verified answer is passed on as the proof parameter. Type "2"
                            // makes the next screen call modifyPwd rather than
                            // newModifySecretAnswer.
                            replaceFragmentNeedToBack(TrpayNewModifyPasswordProtection.newInstance(answer,"2"));
                        }
                    } else {
                        ToastUtils2.showToast("密保答案错误");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.showToast(msg);
            }
        });
    }
}
