/*
 * First step of recovering a payment password. An SMS code is requested for the logged-in account,
 * the user types it, and the server verifies it. Only then is the set-password screen pushed,
 * carrying the account name and that code. smsSent links the steps: it becomes true only after the
 * SMS request succeeds, submission is refused until then, and once it is set the back key asks for
 * confirmation before leaving.
 */
package com.obveren.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.R;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialogs;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.KeyboardUtils;
import com.obveren.base.utils.SmsConstants;
import com.obveren.base.widget.BaseSmsButton;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.ToastUtils2;

public class ForgetPayPwdFragment extends BaseFragment2 implements View.OnClickListener {
    private ClearEditText smsCodeInput;
    private BaseSmsButton smsButton;
    private Button submitButton;
    private String smsCode;
    private Dialog loadingDialog;
    /**
     * Set only by a successful SMS request; it gates both submission and the back-key prompt.
     */
    private boolean smsSent = false;

    public static ForgetPayPwdFragment newInstance() {
        return new ForgetPayPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_frg_set_forgetpwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("找回支付密码", this);
        loadingDialog = LoadingDialogs.createLoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        smsCodeInput = (ClearEditText) findView(R.id.set_forget_smscode);
        smsButton = (BaseSmsButton) findView(R.id.smscode_button);
        submitButton = (Button) findView(R.id.set_forget_submit_btn);
        // Cleared whenever the views are built, so a freshly built view starts without a sent
        // code.
        smsSent = false;
        setClickListener(this, smsButton, submitButton);
        // The toolbar back button is also routed through onClickSafe, so it too is subject to the
        // network check there.
        setClickListener(this, R.id.toolbar_back_btn);
        smsCodeInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String s) {
                // Only non-emptiness is checked here; whether the code is correct is left to the
                // server.
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        // Shows the formatted login account name, so the user sees which phone the code is sent
        // to.
        setText(R.id.set_forget_recharge, KeyboardUtils.formatPhoneNumber(UserPrefs.getLoginAcctName()));
    }

    @Override
    public void onClickSafe(View v) {
        // -1 means no network connection
        if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
            ToastUtils2.show("请检查网络连接");
            return;
        }
        // The network check above runs before any id is dispatched, so with no connection even the
        // toolbar back button only shows the toast.
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            getActivity().onBackPressed();
        } else if (id == R.id.smscode_button) {
            requestSmsCode();
        } else if (id == R.id.set_forget_submit_btn) {
            // Blocks submitting a code typed before any SMS request has succeeded.
            if (!smsSent) {
                ToastUtils2.show("请先获取验证码");
                return;
            }
            // Kept in a field because the success callback in submitPayPwd passes it on as the
            // sign.
            smsCode = smsCodeInput.getText().toString();
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils2.show("请输入验证码!");
                return;
            }
            submitPayPwd();
        }
    }

    private void requestSmsCode() {//获取短信验证码
        // The button stays disabled while the request runs; on failure setSmsCodeFailed is called
        // on it and the server message is shown.
        smsButton.setEnabled(false);
        run(AccountApi2.getSmsForFindPayPw(UserPrefs.getLoginAcctName(), SmsConstants.messageType), new HttpCallback<String>() {

            @Override
            public void onSuccess(String data) {
                ToastUtils2.show(String.format("验证码已发送至手机%1$s，请注意查收。", UserPrefs.getLoginAcctName()));
                // Set only here, after the server accepts the request, so a failed request leaves
                // submission blocked.
                smsSent = true;
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                smsButton.setSmsCodeFailed(false);
                ToastUtils2.show(message);
            }
        });
    }

    private void submitPayPwd() {
        loadingDialog.show();
        // The same SmsConstants.messageType used to request the code is sent with it, so the code
        // is checked against that message type.
        run(AccountApi2.verifySmsCode(UserPrefs.getLoginAcctName(), SmsConstants.messageType, smsCode),
                new HttpCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        loadingDialog.dismiss();
                        // Added to the back stack, so leaving the set-password screen with back
                        // returns here.
                        replaceFragmentNeedToStack(FindPayPwdSetFragment.newInstance(UserPrefs.getLoginAcctName(), smsCode));
                    }

                    @Override
                    public void onError(ServerResultCode code, String message) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(message);
                    }
                });

    }

    @Override
    public boolean onBackpressed() {
        // Returning true marks the back press as consumed; with no code sent it returns false and
        // normal back handling goes ahead.
        boolean isHandled = false;
        if (smsSent) {
            isHandled = true;
            // The first button leaves the screen and the second closes the dialog and stays; both
            // clear the shared AlertHelper.dialog reference after dismissing it.
            AlertHelper.show(getActivity(), "短信验证码可能略有延迟，请稍后。", "不了", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        int bs = fm.getBackStackEntryCount();
                        // With more than one back-stack entry, popping is enough to leave this
                        // screen; otherwise the activity itself is finished.
                        if (bs > 1) {
                            fm.popBackStack();
                        } else {
                            getActivity().finish();
                        }
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }, "好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertHelper.dialog.dismiss();
                    AlertHelper.dialog = null;
                }
            });
        }
        return isHandled;
    }
}
