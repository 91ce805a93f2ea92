/*
 * Handles a request from another app to authorize with the signed-in account. onCreateSafe reads
 * the caller's package, appId, scope, responseType and publicKey from the launching intent. If a
 * user is logged in, it asks the server for an authorization code; otherwise it reports failure at
 * once. Each outcome is sent as a broadcast whose action is the caller's package plus a fixed
 * suffix, and the activity finishes right after sending it.
 */
package com.obveren.taiheapp.module.account;

import android.content.Intent;
import android.os.Bundle;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.http.ServerResultCode;
import com.obveren.taiheapp.model.CodeModel;
import com.obveren.taiheapp.module.account.api.OauthApi;
import com.obveren.taiheapp.utils.EncryptUtils;
import com.obveren.taiheapp.utils.UrlBuilder;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

/**
 * 第三方应用使用本应用账号授权登录
 */
public class AouthWakeUpActivity extends BaseActivity2 {

    private String appPackage;
    private String appId;
    private String scope;
    private String responseType;
    private String publicKey;


    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);

        Intent intent = getIntent();
        // All five extras are read before any result is sent, because both result methods build
        // their action from appPackage.
        appPackage = intent.getStringExtra("package");
        appId = intent.getStringExtra("appId");
        scope = intent.getStringExtra("scope");
        responseType = intent.getStringExtra("responseType");
        publicKey = intent.getStringExtra("publicKey");
        if (UserPrefs.isUserLoggedIn()) {
            requestAuthCode();
        } else {
            sendFailResult("未登录");
            finish();
        }
    }


    private void requestAuthCode() {
        // The redirect URL comes from the caller's package through UrlBuilder; the callback
        // finishes the activity on both success and failure.
        OauthApi.authorize(appId, getRedirectUrl(appPackage), appPackage, scope, responseType,new HttpResultCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel data) {
                sendSuccessResult(data.code);
                finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String errMsg) {
                sendFailResult(errMsg);
                finish();
            }
        });
    }

    private void sendFailResult(String errMsg) {
        Intent intent = new Intent();
        intent.setAction(appPackage + "_oauth_result_from_trc");
        intent.putExtra("result", "fail");
        intent.putExtra("resultMsg", errMsg);
        sendBroadcast(intent);
    }

    private void sendSuccessResult(String code) {
        Intent intent = new Intent();
        intent.setAction(appPackage + "_oauth_result_from_trc");
        // setPackage limits delivery of the success broadcast to the calling app, and the code is
        // encrypted with the public key that app supplied.
        intent.setPackage(appPackage);
        intent.putExtra("result", "success");
        intent.putExtra("code", EncryptUtils.encrypt(publicKey, code));
        intent.putExtra("resultMsg", "授权成功");
        sendBroadcast(intent);
    }

    private String getRedirectUrl(String packageName){
        return UrlBuilder.build(this,packageName);
    }

}
