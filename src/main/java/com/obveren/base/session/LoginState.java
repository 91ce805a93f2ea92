/*
 * Applies a change in login state: on logout it clears the stored user token, then it broadcasts
 * the new state through LoginStatus. update is an alias.
 */
package com.obveren.base.session;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.login.LoginStatus;

/**
 * 登录状态变更：登出时清除用户token，然后广播新的状态（LoginStatus），
 * AppInitializer收到后通知各模块的onLoginStatusChanged。
 * 登录成功时token已由AppCookieJar从登录响应中保存。
 */
public class LoginState {

    public static void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            // Cleared before the broadcast, so listeners already see no token when they are
            // notified.
            UserPrefs.setUserToken(null);
        }
        LoginStatus.sendLoginStatus(loggedIn);
    }

    public static void update(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }
}
