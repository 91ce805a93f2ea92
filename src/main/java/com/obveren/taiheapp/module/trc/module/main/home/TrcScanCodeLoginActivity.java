/*
 * Confirms or cancels a login that another device started by scanning a code, using the token the
 * caller puts into the launching intent through createIntent. onCreateSafe reads the token and
 * wires the three buttons. Confirm shows the loading dialog and submits the token. Cancel and
 * close both send a cancel request and finish at once without waiting for it. A ResultCallback
 * built with a null message marks the cancel path, so for that request the callback does nothing
 * beyond dismissing the dialog.
 */
package com.obveren.taiheapp.module.trc.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.account.api.AccountApi2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 扫码登录：确认在另一端（网页/电脑）用当前账号登录，或取消
 */
public class TrcScanCodeLoginActivity extends BaseActivity2 {

    /**
     * Intent extra key shared by createIntent and onCreateSafe; both must use it for the token to
     * arrive.
     */
    private static final String EXTRA_LOGIN_TOKEN = "lgToken";

    private String loginToken;
    private LoadingDialog2 loadingDialog;

    public static Intent createIntent(Context context, String loginToken) {
        return new Intent(context, TrcScanCodeLoginActivity.class).putExtra(EXTRA_LOGIN_TOKEN, loginToken);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        setContentView(R.layout.activity_scan_code_login);
        loginToken = getIntent().getStringExtra(EXTRA_LOGIN_TOKEN);
        loadingDialog = new LoadingDialog2(this);
        setClickListener(this, R.id.scanLoginConfirm, R.id.scanLoginCancel, R.id.scanLoginClose);
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int id = v.getId();
        // Any other id, meaning cancel or close, takes the else branch.
        if (id == R.id.scanLoginConfirm) {
            loadingDialog.show();
            AccountApi2.submitScanCode(loginToken, new ResultCallback("登录成功"));
        } else {
            AccountApi2.cancelScanCode(loginToken, new ResultCallback(null));
            // finish runs right after the request is queued, so the cancel result is never shown
            // to the user.
            finish();
        }
    }

    private class ResultCallback implements Callback<Map> {
        private final String successMessage;

        ResultCallback(String successMessage) {
            this.successMessage = successMessage;
        }

        @Override
        public void onResponse(Call<Map> call, Response<Map> response) {
            loadingDialog.dismiss();
            // A null message means this callback belongs to the cancel request, and the activity
            // is already finishing, so nothing is shown.
            if (successMessage == null) {
                return;
            }
            // Only an HTTP status from 200 to 299 counts as success; the body is not checked.
            if (response.isSuccessful()) {
                ToastUtils2.show(successMessage);
                finish();
            } else {
                ToastUtils2.show("扫码登录发生错误，请重试");
            }
        }

        @Override
        public void onFailure(Call<Map> call, Throwable t) {
            loadingDialog.dismiss();
            if (successMessage != null) {
                ToastUtils2.show("扫码登录发生错误，请重试");
            }
        }
    }
}
