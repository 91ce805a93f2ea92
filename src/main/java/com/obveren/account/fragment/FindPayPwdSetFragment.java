/*
 * Final step of recovering a payment password. The user types the new password twice; each field's
 * text listener updates a validity flag and re-evaluates the submit button. A click checks that
 * the two entries match, encrypts the password and posts it with the mobile and sign taken from
 * the arguments bundle. On success the activity finishes, and on error the server message is
 * shown. Create it through newInstance, because onClickSafe reads both keys from getArguments().
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obveren.account.R;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.SmsConstants;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;

public class FindPayPwdSetFragment extends BaseFragment2 {
    /**
     * Bundle keys written by newInstance and read back in onClickSafe when the request is built.
     */
    public static final String KEY_MOBILE = "MOBILE";
    public static final String KEY_SIGN = "SIGN";
    private ClearEditText pwdInput;
    private ClearEditText newPwdInput;
    private Button submitButton;
    private Dialog loadingDialog;

    /**
     * Both flags start true so the submit button stays disabled until each field has received text
     * of a valid length.
     */
    private boolean pwdInvalid = true;
    private boolean newPwdInvalidFlag = true;

    public static FindPayPwdSetFragment newInstance(String mobile, String sign) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MOBILE, mobile);
        bundle.putString(KEY_SIGN, sign);
        FindPayPwdSetFragment fragment = new FindPayPwdSetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // If rootView is already set it is returned as is, so initViews and the listener wiring
        // run only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_findpwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("找回支付密码", this);
        pwdInput = (ClearEditText) findView(R.id.set_found_pwd);
        newPwdInput = (ClearEditText) findView(R.id.set_make_pwd);
        submitButton = (Button) findView(R.id.set_found_submit_btn);
        pwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                String pwd = s;
                // Valid lengths are 6 to 20 characters inclusive: a length of 5 fails the first
                // test, 6 and 20 pass, and 21 fails the second.
                pwdInvalid = pwd.length() > 5 && pwd.length() < 21 ? false : true;
                updateSubmitState();
            }
        });
        newPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                String ePwd = s;
                newPwdInvalidFlag = ePwd.length() > 5 && ePwd.length() < 21 ? false : true;
                updateSubmitState();
            }
        });
        setClickListener(this, submitButton);
        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    /**
     * The button is enabled only while both fields hold a valid length, and any edit in either
     * field re-runs this check.
     */
    private void updateSubmitState() {
        if (!pwdInvalid && !newPwdInvalidFlag) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        if (v.getId() == R.id.set_found_submit_btn) {
            final String newPwd = newPwdInput.getText().toString();
            String pwd = pwdInput.getText().toString();
            // Valid lengths don't prove the entries are equal, so a mismatch stops here with a
            // toast and no request is sent.
            if (!pwd.equals(newPwdInput.getText().toString())) {
                ToastUtils2.show("两次输入密码不一致，请重新输入");
                return;
            }
            //加密
            String encPwd;
            try {
                encPwd = CryptoUtils.encrypt(newPwd);
            } catch (Exception e) {
                Logger.error(e);
                encPwd = newPwd;
            }
            // The dialog is not cancelable, so it blocks input until one of the two callbacks
            // dismisses it.
            loadingDialog.show();
            Bundle bundle = getArguments();
            String mobile = bundle.getString(KEY_MOBILE);
            String sign = bundle.getString(KEY_SIGN);
            // The sign is the code the previous screen already verified with the server, and it
            // travels with the encrypted password in a single request.
            run(AccountApi2.findPayPwByMsg(mobile, SmsConstants.messageType, sign, encPwd), new HttpCallback<String>() {

                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    // The stored fingerprint-pay value is replaced only when one already exists,
                    // so users who never set it up are left unenrolled.
                    if (!TextUtils.isEmpty(UserPrefs.getFingerprintPayLianlian())) {
                        UserPrefs.setFingerprintPayLianlian(newPwd);
                    }
                    ToastUtils2.show("支付密码设置成功!");
                    // Finishing the activity, rather than popping this fragment, ends the whole
                    // recovery flow at once.
                    getActivity().finish();
                }

                @Override
                public void onError(ServerResultCode code, String message) {
                    loadingDialog.dismiss();
                    ToastUtils2.show(message);
                }
            });
        }
    }

}
