/*
 * Sets a pay password, entered twice, for the account name stored in UserPrefs. Two text listeners
 * update payPwdEmpty and confirmPwdInvalid, and updateSubmitEnabled disables the button when
 * either is true. On submit the two entries must match. The confirmation is then encrypted with
 * CryptoUtils.encrypt and sent through setPayPwByMsg, and success finishes the activity.
 */
package com.obveren.account.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obveren.account.R;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;

/**
 * 设置支付密码
 */
public class SetPayPwdFragment2 extends BaseFragment2 implements View.OnClickListener {

    // Views
    private ClearEditText payPwdInput, confirmPwdInput;
    private Button submitButton;

    /**
     * Both flags start false, so the button's state before any typing comes from the layout until
     * a listener runs.
     */
    private boolean payPwdEmpty = false, confirmPwdInvalid = false;

    /**
     * Sets no arguments; nothing in this class reads them.
     */
    public static SetPayPwdFragment2 newInstance() {
        return new SetPayPwdFragment2();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_paypw, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("设置支付密码", this);
        payPwdInput = (ClearEditText) findView(R.id.set_jypwd);
        confirmPwdInput = (ClearEditText) findView(R.id.set_make_jypwd);
        submitButton = (Button) findView(R.id.set_setjipwd_submit_btn);

        setClickListener(this, submitButton);

        payPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                if (s.length() > 0) {
                    payPwdEmpty = false;
                } else {
                    payPwdEmpty = true;
                }
                updateSubmitEnabled();
            }
        });
        confirmPwdInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Only the confirmation field has the 6 to 20 length rule; the first field only
                // needs to be non-empty. The match check on submit ties the two together.
                if (s.length() > 5 && s.length() < 21) {
                    confirmPwdInvalid = false;
                } else {
                    confirmPwdInvalid = true;
                }
                updateSubmitEnabled();
            }
        });
    }

    private void updateSubmitEnabled() {
        if (payPwdEmpty || confirmPwdInvalid) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClickSafe(View view) {
        if (R.id.set_setjipwd_submit_btn == view.getId()) {
            String confirmPwd = confirmPwdInput.getText().toString();
            // Read from stored preferences at click time.
            String loginAcctName = UserPrefs.getLoginAcctName();

            // On a mismatch nothing is sent and both fields keep what was typed.
            if (!payPwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
                ToastUtils2.showToast("两次输入密码不一致！");
            } else {
                try {
                    // Only the confirmation value is encrypted and sent; its equality with
                    // payPwdInput was checked above.
                    confirmPwd = CryptoUtils.encrypt(confirmPwd);
                } catch (Exception e) {
                    Logger.error(e);
                }

                // No loading dialog is shown. Each callback only shows a toast, and success also
                // finishes the host activity.
                run(AccountApi2.setPayPwByMsg(loginAcctName, confirmPwd), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String results) {
                        ToastUtils2.showToast("支付密码设置成功!");
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode error, String msg) {
                        ToastUtils2.showToast(msg);
                    }
                });
            }
        }
    }
}
