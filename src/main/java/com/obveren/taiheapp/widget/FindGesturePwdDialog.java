/*
 * Runs the forgotten-gesture-password flow through an SMS code login. sendCode reads the stored
 * login account name into phone and requests an SMS code for it; on success showCodeInput opens a
 * numeric input dialog, and a non-empty code goes to verifyCode, which logs in with phone and
 * code. A successful login marks the session logged in, resets the gesture time, clears
 * SessionConfig.paused, opens GesturePwdActivity in set mode and finishes the host activity. The
 * shared loadingDialog is shown before each request and dismissed in both callbacks, and a failure
 * only toasts the server message.
 */
package com.obveren.taiheapp.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.obveren.account.http.model.LoginStatusModel;
import com.obveren.account.http.retrofit.AccountApi2;
import com.obveren.account.login.LoginHelper;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.constants.SessionConfig;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.session.LoginState;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.module.finance.activity.GesturePwdActivity;

/**
 * 忘记手势密码（未设置登录密码时）：向登录手机号发短信验证码，验证码登录后重新设置手势密码
 */
public class FindGesturePwdDialog {

    /**
     * Hosts both dialogs and is finished after a successful login, so it must be the screen the
     * user leaves.
     */
    private final Activity activity;
    private final LoadingDialog2 loadingDialog;
    /**
     * Set only in sendCode, and read by showCodeInput and verifyCode, which run only after
     * sendCode's request succeeds.
     */
    private String phone;

    /**
     * Captures the fragment's activity once, so the fragment must already be attached when this
     * constructor runs.
     */
    public FindGesturePwdDialog(Fragment fragment, LoadingDialog2 loadingDialog) {
        this(fragment.getActivity(), loadingDialog);
    }

    public FindGesturePwdDialog(Activity activity, LoadingDialog2 loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    /**
     * 发送验证码，成功后弹出验证码输入框
     */
    public void sendCode() {
        phone = UserPrefs.getLoginAcctName();
        loadingDialog.show();
        HttpManager.execute(AccountApi2.getRegisterSmsCodeNew("", "", phone), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                loadingDialog.dismiss();
                showCodeInput();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    private void showCodeInput() {
        final EditText codeEdit = new EditText(activity);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setHint("请输入短信验证码");
        new AlertDialog.Builder(activity)
                .setTitle("验证码已发送至" + phone)
                .setView(codeEdit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so a code made only of spaces counts as empty and is not sent.
                        String code = codeEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtils2.show("请输入短信验证码");
                        } else {
                            verifyCode(code);
                        }
                    }
                })
                .show();
    }

    private void verifyCode(String code) {
        loadingDialog.show();
        HttpManager.execute(AccountApi2.fastLogin(phone, code, ""), new HttpCallback<LoginStatusModel>() {
            @Override
            public void onSuccess(LoginStatusModel model) {
                loadingDialog.dismiss();
                LoginState.setLoggedIn(true);
                LoginHelper.onLoggedIn();
                // Stores the current time as the gesture time right after login, before the
                // set-gesture screen opens.
                UserPrefs.setGestureTime(System.currentTimeMillis());
                SessionConfig.paused = false;
                // Finishing after starting GesturePwdActivity leaves the new screen in place of
                // the one that asked for the gesture.
                activity.startActivity(GesturePwdActivity.createIntent(activity, GesturePwdActivity.MODE_SET));
                activity.finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }
}
