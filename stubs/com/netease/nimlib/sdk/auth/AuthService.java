package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Stand-in for com.netease.nimlib.sdk.auth.AuthService (NetEase NIM 3.2.0, see NIMClient): login accepts any
 * account that carries a token (302, as the SDK's wrong account/password, otherwise).
 */
public class AuthService {

    public static final int CODE_WRONG_ACCOUNT = 302;

    private final AuthServiceObserver observer;
    private LoginInfo current;

    public AuthService(AuthServiceObserver observer) {
        this.observer = observer;
    }

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failed(CODE_WRONG_ACCOUNT);
        }
        current = info;
        observer.notifyStatus(StatusCode.LOGINED);
        return InvocationFuture.succeeded(info);
    }

    public void logout() {
        current = null;
    }

    /** The logged-in account, null when logged out (for the stand-in's chat rooms). */
    public String account() {
        return current == null ? null : current.getAccount();
    }
}
