/*
 * Resets the payment password together with a newly chosen security question and answer. The view
 * is inflated once and cached. onViewCreated then binds the inputs, masks the stored phone number,
 * sets the title, and opens SecurityQuestionDialog when the question text is tapped. The fragment
 * is itself the click listener for two views. The reset button runs resetPassword, which validates
 * every field and calls AccountApi.resetPwd. The send-code view instead shows a contact dialog
 * that can start a phone dial.
 */
package com.synono.pay.module.cardbag.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.dialog.BindEcardDialog;
import com.synono.pay.module.cardbag.dialog.SecurityQuestionDialog;
import com.synono.pay.util.LoadingCoverController;
import com.synono.pay.util.http.Callback;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 修改支付密码
 */
public class TrpayResetPasswordProtectionFragment extends SdkBaseFragment implements View.OnClickListener {
    private static final String RESET_PASSWORD_PROTECTION = "2";
    private Button resetPasswordButton;
    private EditText paymentPasswordEditText;
    private EditText verificationSMSCodeEditText;
    private TextView phoneNumberTextView;
    private EditText secretAnswerEditText;
    private TextView title;
    private String questionId;
    private TextView sendVerificationCodeTextView;
    private String paymentPassword;
    private TextView securityQuestionTextView;
    private String question;
    private String secretAnswer;
    private String verificationSMSCode;

    public static TrpayResetPasswordProtectionFragment newInstance() {
        Bundle bundle = new Bundle();
        TrpayResetPasswordProtectionFragment fragment = new TrpayResetPasswordProtectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * Hides the soft keyboard using the application window token of the given view. The call is
     * made only when the input method reports some view as active.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm =(InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken() , 0);
        }
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
            throws Throwable {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.trpay_fragment_reset_payment_password, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is built on rootView, so it depends on onCreateViewSafe having run first.
        // loadingCoverController is an inherited field.
        loadingCoverController = new LoadingCoverController(rootView);
        verificationSMSCodeEditText = f(R.id.verificationSMSCode);
        paymentPasswordEditText = f(R.id.paymentPasswordEditText);
        sendVerificationCodeTextView = f(R.id.sendVerificationCodeTextView);
        sendVerificationCodeTextView.setOnClickListener(this);
        secretAnswerEditText = f(R.id.secretAnswerEditText);
        securityQuestionTextView = f(R.id.securityQuestionTextView);
        phoneNumberTextView = f(R.id.phoneNumberTextView);
        // Masking runs on each view creation from the global PayInfo.phoneNo. If that number is
        // empty or too short, the text view keeps its layout text.
        phoneNumberHidden(PayInfo.phoneNo);
        resetPasswordButton = f(R.id.resetPasswordButton);
        resetPasswordButton.setOnClickListener(this);
        title= f(R.id.tv_title);
        title.setText("找回密保");

        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SecurityQuestionDialog(getContext(), new SecurityQuestionDialog.Listener() {
                    @Override
                    public void onSureButtonClick(String securityQuestion, String questionId) {
                        securityQuestionTextView.setText(securityQuestion);
                        TrpayResetPasswordProtectionFragment.this.questionId = questionId;
                        // question is kept apart from the text view because resetPassword checks
                        // this field. Only a choice made in the dialog passes validation.
                        question = securityQuestion;
                    }
                }).show();
            }
        }, securityQuestionTextView);
    }

    /**
     * 手机号脱敏
     */
    private void phoneNumberHidden(String phone) {
        // A number of six or fewer characters is not displayed at all.
        if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
            return;
        }
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            // Characters at indices 3 through 6 become stars. For example, 12345678901 becomes
            // 123****8901, and the 7-character 1234567 becomes 123****.
            if (i >= 3 && i <= 6) {
                content.append('*');
            } else {
                content.append(c);
            }
        }
        phoneNumberTextView.setText(content.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.resetPasswordButton == id) {
            resetPassword();
        } else if (R.id.sendVerificationCodeTextView == id) {
            // The click is ignored when the activity lacks window focus, for example while a
            // dialog is already showing. This keeps a second contact dialog from stacking on the
            // first.
            if (!getActivity().hasWindowFocus()) return;
            // This branch requests no SMS code. It shows a contact dialog, and the dialog's
            // confirm button fires an ACTION_DIAL intent to open the dialer.
            new BindEcardDialog(3,getContext(), "联系客服", "0000-00000", new BindEcardDialog.Listener() {
                @Override
                public void onSureButtonClick() {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000000000"));
                    getActivity().startActivity(intent);
                }

                @Override
                public void onCancelButtonClick() {
                }
            }).show();
        }
    }

    private void resetPassword() {
        // The values go into fields, and the success callback later reads paymentPassword from
        // there.
        verificationSMSCode = verificationSMSCodeEditText.getText().toString();
        paymentPassword = paymentPasswordEditText.getText().toString();
        secretAnswer = secretAnswerEditText.getText().toString();
        // The checks run in a fixed order and stop at the first failure, so each tap shows at most
        // one toast.
        if (TextUtils.isEmpty(paymentPassword)) {
            ToastUtils2.showToast("请先输入支付密码");
            return;
        }

        if (TextUtils.isEmpty(question)) {
            ToastUtils2.showToast("请先输入密保问题");
            return;
        }
        if (TextUtils.isEmpty(verificationSMSCode)) {
            ToastUtils2.showToast("请先输入短信验证码");
            return;
        }

        if (TextUtils.isEmpty(secretAnswer)) {
            ToastUtils2.showToast("请先输入密保答案");
            return;
        }

        // Only a lower bound is enforced here. For example, "12345" is rejected and "123456"
        // passes.
        if (paymentPassword.length() < 6) {
            ToastUtils2.showToast("密码长度必须大于6位小于20位");
            return;
        }

        // questionId is not checked directly. It is set in the same dialog callback as question,
        // which the check above already requires.
        AccountApi.resetPwd(questionId, question, secretAnswer, verificationSMSCode, "2", paymentPassword, new Callback<String>() {
            @Override
            public void onSuccess(String bean) {
                // A stored fingerprint-pay value is overwritten with the new password only if one
                // already exists, so a user without it stays without it.
                if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard())) {
                    UserPrefs.setFingerprintPayEcard(paymentPassword);
                }
                ToastUtils2.showToast("重置密码成功");
                getActivity().finish();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils2.showToast(msg);
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden when the view is torn down, so it does not stay up over the next
        // screen.
        hideKeyboard(rootView);
    }
}
