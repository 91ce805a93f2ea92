/*
 * Lets the user choose a new security question and answer, then submits them through one of two
 * server calls. The arguments from newInstance carry a proof value (BUNDLE_PARAMETER) and a mode
 * (BUNDLE_TYPE). Callers in this document pass the verified old answer with "2", or an SMS code
 * with "1". onCreateViewSafe only inflates the shared protection layout. onViewCreatedSafe then
 * binds the views, opens SecurityQuestionDialog to fill the question text and questionId, and
 * routes the save button to save. save validates the inputs, picks the endpoint by mode, and
 * finishes the hosting activity on success.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.dialog.SecurityQuestionDialog;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 设置密保问题
 *
 */
public class TrpayNewModifyPasswordProtection extends SdkBaseFragment {
    private Button save;
    private LinearLayout securityQuestionLinearLayouts;
    private TextView securityQuestionTextView;
    private EditText secretAnswerEditText;
    private TextView forgetSecretAnswer;
    /**
     * This field is set only by the dialog callback. It stays null until the user picks a
     * question, and save treats that as a missing parameter.
     */
    private String questionId;

    private static final String BUNDLE_TYPE = "BUNDLE_TYPE";
    private static final String BUNDLE_PARAMETER = "BUNDLE_PARAMETER";


    /**
     * The parameter is the proof of identity forwarded to the server, and the type selects which
     * endpoint save calls.
     */
    public static TrpayNewModifyPasswordProtection newInstance(String parameter, String type) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_PARAMETER, parameter);
        bundle.putString(BUNDLE_TYPE, type);
        TrpayNewModifyPasswordProtection fragment = new TrpayNewModifyPasswordProtection();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreatedSafe(View view, @Nullable Bundle savedInstanceState) throws Throwable {
        super.onViewCreatedSafe(view, savedInstanceState);

        secretAnswerEditText = (EditText) f(R.id.secretAnswerEditText);
        forgetSecretAnswer = (TextView) f(R.id.forgetSecretAnswer);
        // The layout is shared with the answer-check screen, so its forgot-answer link is hidden
        // here.
        forgetSecretAnswer.setVisibility(View.GONE);
        securityQuestionLinearLayouts = (LinearLayout) f(R.id.securityQuestionLinearLayouts);
        securityQuestionTextView = (TextView) f(R.id.securityQuestionTextView);
        save = (Button) f(R.id.save);
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SecurityQuestionDialog(getContext(), new SecurityQuestionDialog.Listener() {
                    @Override
                    public void onSureButtonClick(String question, String questionId) {
                        securityQuestionTextView.setText(question);
                        // The field is qualified with the outer class because the callback
                        // parameter of the same name shadows it.
                        TrpayNewModifyPasswordProtection.this.questionId = questionId;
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

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
            throws Throwable {
        if (null == rootView) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.trpay_fragment_modify_pwd_protection, container, false);
        }
        return rootView;
    }

    /**
     * The question is read back from the displayed text, so whatever the dialog last wrote there
     * is what gets sent.
     */
    private void save() {
        String question = securityQuestionTextView.getText().toString();
        String answer = secretAnswerEditText.getText().toString();
        if (TextUtils.isEmpty(question)) {
            ToastUtils2.showToast("密保问题不能为空");
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            ToastUtils2.showToast("密保答案不能为空");
            return;
        }
        // questionId and the proof value are checked after the visible inputs, so an empty
        // question or answer gets its own message first.
        if (TextUtils.isEmpty(questionId) || TextUtils.isEmpty(getArguments().getString(BUNDLE_PARAMETER))) {
            ToastUtils2.showToast("缺少必要参数");
            return;
        }

        // Mode "2" is reached after answering the old question and calls modifyPwd with a literal
        // "2" plus the old answer. Any other mode, such as "1" from SMS verification, calls
        // newModifySecretAnswer with the SMS code as proof.
        if ("2".equals(getArguments().getString(BUNDLE_TYPE))) {
            AccountApi.modifyPwd(questionId, question, answer, "2", getArguments().getString(BUNDLE_PARAMETER), new Callback<String>() {
                @Override
                public void onSuccess(String bean) {
                    ToastUtils2.showToast("修改成功");
                    // finish closes the whole hosting activity, dropping every fragment of this
                    // flow rather than popping only this one.
                    getActivity().finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils2.showToast(msg);
                }
            });
        }else {
            AccountApi.newModifySecretAnswer(questionId, question, answer, getArguments().getString(BUNDLE_PARAMETER), new Callback<String>() {
                @Override
                public void onSuccess(String bean) {
                    ToastUtils2.showToast("修改密保成功");
                    getActivity().finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils2.showToast(msg);
                }
            });
        }
    }

}
