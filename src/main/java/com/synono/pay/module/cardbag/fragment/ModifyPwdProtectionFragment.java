/*
 * Lets the user replace their security question and answer. The question is picked in
 * SecurityQuestionDialog, whose callback fills the question text and the questionId field. save()
 * requires both of these and an answer, then calls AccountApi.modifyPwd with a credential taken
 * from the creation arguments. Per the class comment, that credential is a verified payment
 * password when the type argument is "5", otherwise the old security answer. Create the fragment
 * through newInstance so both arguments are present when save reads them.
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

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.dialog.SecurityQuestionDialog;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 修改密保问题
 * <p>
 * type 为 "5" 时 parameter 是已校验过的支付密码，否则是原密保答案
 */
public class ModifyPwdProtectionFragment extends SdkBaseFragment {
    /**
     * Argument keys written by newInstance and read back by save at submit time.
     */
    private static final String BUNDLE_TYPE = "BUNDLE_TYPE";
    private static final String BUNDLE_PARAMETER = "BUNDLE_PARAMETER";
    private TextView securityQuestionTextView;
    private EditText secretAnswerEditText;
    /**
     * Set only by the dialog callback; it stays null until the user picks a question, and save
     * treats that as no selection.
     */
    private String questionId;

    public static ModifyPwdProtectionFragment newInstance(String type, String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TYPE, type);
        bundle.putString(BUNDLE_PARAMETER, parameter);
        ModifyPwdProtectionFragment fragment = new ModifyPwdProtectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_modify_pwd_protection, container, false);
            // The forgot-answer link in this layout is hidden on this screen.
            f(R.id.forgetSecretAnswer).setVisibility(View.GONE);
            securityQuestionTextView = f(R.id.securityQuestionTextView);
            secretAnswerEditText = f(R.id.secretAnswerEditText);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SecurityQuestionDialog(getContext(), new SecurityQuestionDialog.Listener() {
                        @Override
                        public void onSureButtonClick(String question, String id) {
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
        String question = securityQuestionTextView.getText().toString();
        String answer = secretAnswerEditText.getText().toString();
        // Checking questionId catches the case where no question has been picked yet, because
        // modifyPwd needs both the id and the text.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(question)) {
            ToastUtils2.show("密保问题不能为空");
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            ToastUtils2.show("密保答案不能为空");
            return;
        }
        // Maps the caller's type to the service flag: "5" gives "1", and any other value,
        // including a missing one, gives "0".
        String type = "5".equals(getArguments().getString(BUNDLE_TYPE)) ? "1" : "0";
        // The stored parameter goes out unchanged as the verifying credential, next to the new
        // question id, question text and answer.
        AccountApi.modifyPwd(questionId, question, answer, type, getArguments().getString(BUNDLE_PARAMETER), new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtils2.show("修改密保成功");
                // After the success toast, onNavClick leaves the screen; on failure the user stays
                // and sees the server's message.
                onNavClick();
            }

            @Override
            public void onFail(int code, String desc) {
                ToastUtils2.show(desc);
            }
        });
    }
}
