/*
 * First step of recovering the payment password. The user asks for an SMS code for the logged-in
 * account, types the six-character code, and the code is checked with WalletApi.verifyMsgCode.
 * When the check succeeds, the same code is passed to ResetPayPwdFragment, which is pushed onto
 * the back stack to collect the new password. The smsSent flag links the two steps, because
 * submitCode sends nothing until an SMS request has succeeded.
 */
package com.obveren.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.model.VerifyPwdModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.LoadingDialog2;

/**
 * 找回密码
 */
public class FindPayPwdFragment extends AutoRefreshFragment {

    /**
     * Set to true only in the success callback of requestSmsCode and never reset, so after one
     * successful send every later submit goes to the server.
     */
    private boolean smsSent = false;
    private ClearEditText codeInput;
    private BaseSmsButton smsButton;
    /**
     * Created in initViews; submitCode shows it, and both verification callbacks dismiss it.
     */
    private LoadingDialog2 progressDialog;

    public static FindPayPwdFragment newInstance() {
        return new FindPayPwdFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_find_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("", this);

        codeInput = (ClearEditText) findView(R.id.financialBjcgFindPaypwdCode);
        smsButton = (BaseSmsButton) findView(R.id.financialBjcgFindPaypwdSmsBtn);
        codeInput.setClearIcon(true);
        codeInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // The verify button is enabled only at exactly six characters, e.g. 5 turns it
                // off, 6 turns it on, 7 would turn it off again.
                if (text.length() == 6) {
                    findView(R.id.financialBjcgFindPaypwdBtn).setEnabled(true);
                } else {
                    findView(R.id.financialBjcgFindPaypwdBtn).setEnabled(false);
                }
            }
        });
        // Splits the login name into groups of 3, 4 and 4 at fixed offsets, e.g. "13812345678" is
        // shown as "138 1234 5678"; the substring calls need at least 11 characters.
        String loginName = UserPrefs.getLoginAcctName();
        setText(R.id.financialBjcgFindPaypwdPhone, loginName.substring(0, 3) + " " +
                loginName.substring(3, 7) + " " + loginName.substring(7, 11));
        // One listener, this fragment, handles both buttons; onClickSafe tells them apart by view
        // id.
        setClickListener(this, new int[]{R.id.financialBjcgFindPaypwdBtn, R.id.financialBjcgFindPaypwdSmsBtn});

        progressDialog = new LoadingDialog2(getActivity());
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        int id = view.getId();
        //获取验证码
        if (R.id.financialBjcgFindPaypwdSmsBtn == id) {
            requestSmsCode();
        } else
            //校验验证码
            if (R.id.financialBjcgFindPaypwdBtn == id) {
                submitCode();
            }
    }

    private void requestSmsCode() {
        // The button is turned off before the request so repeated taps do not send more requests;
        // on failure the button is given back to BaseSmsButton through setSmsCodeFailed.
        smsButton.setEnabled(false);
        run(WalletApi.getSmsCode(), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                ToastUtils2.show("验证码已发送至手机" + UserPrefs.getLoginAcctName() + "");
                smsSent = true;
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String message) {
                smsButton.setSmsCodeFailed(false);
                ToastUtils2.show(message);
            }
        });
    }

    private void submitCode() {
        // No request is made until a code has been sent; only a toast is shown.
        if (!smsSent) {
            ToastUtils2.show("");
        } else {
            progressDialog.show();
            run(WalletApi.verifyMsgCode(codeInput.getText().toString()), new HttpCallback<VerifyPwdModel>() {
                @Override
                public void onSuccess(VerifyPwdModel response) {
                    progressDialog.dismiss();
                    // A null body is treated as a busy server; a body with success false shows the
                    // server's own message.
                    if (response == null) {
                        ToastUtils2.show("服务器有点忙，请稍后再试");
                    } else if (response.success) {
                        // The code is read from the input when the callback runs, and
                        // ResetPayPwdFragment sends it again with the new password.
                        replaceFragmentNeedToStack(ResetPayPwdFragment.newInstance(codeInput.getText().toString()));
                    } else {
                        ToastUtils2.show(response.message);
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String message) {
                    progressDialog.dismiss();
                    ToastUtils2.show(message);
                }
            });
        }
    }
}
