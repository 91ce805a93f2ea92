/*
 * Opens the user's payment account by setting a payment password together with a security question
 * and answer in a single request. The question is chosen in SecurityQuestionDialog, which fills
 * both the question text and questionId. save() checks every field in a fixed order and calls
 * AccountApi.accountOpening, using the app id, source and phone number held in PayInfo, so these
 * must be set before this screen submits. Success marks the password as set through UserConfig and
 * closes the screen.
 */
package com.synono.pay.module.cardbag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.common.config.UserConfig;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.dialog.SecurityQuestionDialog;
import com.synono.pay.util.CheckDataFormat;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 设置支付密码(开通账户)：支付密码 + 密保问题
 */
public class SetPayPwdFragment extends SdkBaseFragment {
    private EditText payPasswordEditText;
    private EditText confirmPasswordEditText;
    private TextView securityQuestionTextView;
    private EditText secretAnswerEditText;
    /**
     * Null until the dialog callback sets it; save refuses to submit while it is empty.
     */
    private String questionId;

    public static SetPayPwdFragment newInstance() {
        Bundle bundle = new Bundle();
        SetPayPwdFragment fragment = new SetPayPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflation and listeners are set up only once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_set_pay_pwd, container, false);
            payPasswordEditText = f(R.id.payPasswordEditText);
            confirmPasswordEditText = f(R.id.confirmPasswordEditText);
            securityQuestionTextView = f(R.id.securityQuestionTextView);
            secretAnswerEditText = f(R.id.secretAnswerEditText);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SecurityQuestionDialog(getContext(), new SecurityQuestionDialog.Listener() {
                        @Override
                        public void onSureButtonClick(String question, String id) {
                            // The visible text and the id are set together, so the question shown
                            // is always the one whose id is sent.
                            securityQuestionTextView.setText(question);
                            questionId = id;
                        }
                    }).show();
                }
            }, R.id.securityQuestionLinearLayouts);

            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            }, R.id.save);
        }
        return rootView;
    }

    private void save() {
        final String payPassword = payPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();
        String question = securityQuestionTextView.getText().toString();
        String answer = secretAnswerEditText.getText().toString();
        // Checks stop at the first failure, so only one toast appears, in this order: password
        // present, format, confirmation match, question chosen, answer present.
        if (TextUtils.isEmpty(payPassword)) {
            ToastUtils2.show("请先输入支付密码");
            return;
        }
        // The same 6–20 rule as the change and reset screens: a 6-character "abc123" passes the
        // length test and "abc12" fails it; the allowed characters are decided by
        // CheckDataFormat.isLetterDigit.
        if (payPassword.length() < 6 || payPassword.length() > 20 || !CheckDataFormat.isLetterDigit(payPassword)) {
            ToastUtils2.show("支付密码须为6-20位字母和数字组合");
            return;
        }
        if (!payPassword.equals(confirmPassword)) {
            ToastUtils2.show("两次输入的密码不一致");
            return;
        }
        // Both the id and the displayed question are required, because accountOpening sends each
        // of them.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(question)) {
            ToastUtils2.show("请先选择密保问题");
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            ToastUtils2.show("请先输入密保答案");
            return;
        }
        showLoadingDialog();
        // An empty string fills the parameter after questionId; appId, from and phoneNo are read
        // from the shared PayInfo fields at the time of the call.
        AccountApi.accountOpening(PayInfo.appId, PayInfo.from, PayInfo.phoneNo, payPassword, question, answer, questionId, "",
                new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        hideLoadingDialog();
                        // The flag is recorded locally only after the server confirms, so a failed
                        // call leaves it unchanged.
                        UserConfig.setPayPwdSet(true);
                        ToastUtils2.show("支付密码设置成功");
                        onNavClick();
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        // The loading dialog is hidden on failure too, and the server's
                        // description is shown.
                        hideLoadingDialog();
                        ToastUtils2.show(desc);
                    }
                });
    }
}
