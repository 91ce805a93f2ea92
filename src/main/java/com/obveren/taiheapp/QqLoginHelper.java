package com.obveren.taiheapp;

import android.app.Activity;

/**
 * QQ 授权登录。
 * <p>
 * Stand-in: the Tencent QQ SDK (com.tencent.tauth) is not served here, so there is no QQ app to authorize with;
 * the login ends at once in {@link LoginCallback#onError2()}, as it does when QQ cannot be reached.
 */
public class QqLoginHelper {

    public interface LoginCallback {
        void onSuccess(String openid, String expiresIn);

        void onCancel2();

        void onError2();
    }

    public static void start(Activity activity, LoginCallback callback, String scope) {
        callback.onError2();
    }
}
