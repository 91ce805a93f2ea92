/*
 * Lets the user change the payment password by entering the old password, a new one and its
 * confirmation, then sending the old and new passwords to the account service. The view is
 * inflated and wired once in onCreateViewSafe, and the save button runs save(). save() checks the
 * input, shows a loading dialog and calls AccountApi. On success it replaces the stored
 * fingerprint-pay value only when one already existed, then navigates back. A forgot-password link
 * opens TrpayForgotPwdFragment in place of this screen.
 */
package com.synono.pay.module.cardbag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.util.CheckDataFormat;
import com.synono.pay.util.http.Callback;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 修改支付密码：原密码 + 新密码
 */
public class ModifyPaymentPasswordFragment extends SdkBaseFragment {
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;

    public static ModifyPaymentPasswordFragment newInstance() {
        Bundle bundle = new Bundle();
        ModifyPaymentPasswordFragment fragment = new ModifyPaymentPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The rootView check means inflation and listener wiring happen only on the first call;
        // later calls reuse the same view and fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_modify_payment_password, container, false);
            oldPasswordEditText = f(R.id.oldPasswordEditText);
            newPasswordEditText = f(R.id.newPasswordEditText);
            confirmPasswordEditText = f(R.id.confirmPasswordEditText);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragmentNeedToBack(TrpayForgotPwdFragment.newInstance());
                }
            }, R.id.forgetPwd);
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
        String oldPassword = oldPasswordEditText.getText().toString();
        // Only the new password is final because the asynchronous success callback reads it; the
        // old password is used only before the request starts.
        final String newPassword = newPasswordEditText.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils2.show("请先输入原支付密码");
            return;
        }
        // Length is checked first and short-circuits, so "abc12" (5 characters) or any
        // 21-character string fails before isLetterDigit runs; which characters are allowed is
        // decided by CheckDataFormat.isLetterDigit.
        if (newPassword.length() < 6 || newPassword.length() > 20 || !CheckDataFormat.isLetterDigit(newPassword)) {
            ToastUtils2.show("支付密码须为6-20位字母和数字组合");
            return;
        }
        // Confirmation is compared only after the new password passes the format check, so a
        // format error is reported before a mismatch.
        if (!newPassword.equals(confirmPasswordEditText.getText().toString())) {
            ToastUtils2.show("两次输入的密码不一致");
            return;
        }
        showLoadingDialog();
        AccountApi.modifyAccountPaymentPassword(oldPassword, newPassword, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoadingDialog();
                // The fingerprint-pay value is overwritten only when it is non-empty, so users
                // with no stored value still have none, and users who have one get the new
                // password.
                if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard())) {
                    UserPrefs.setFingerprintPayEcard(newPassword);
                }
                ToastUtils2.show("修改支付密码成功");
                onNavClick();
            }

            @Override
            public void onFail(int code, String desc) {
                // The loading dialog is hidden on both paths so a failed request does not leave
                // the screen blocked; the server's description is shown unchanged.
                hideLoadingDialog();
                ToastUtils2.show(desc);
            }
        });
    }
}
