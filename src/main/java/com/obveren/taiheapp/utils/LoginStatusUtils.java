/*
 * Single entry point for login changes: logging in initialises the PayBox wallet SDK with the
 * stored account name and token, and logging out clears local user data through AppDataCleaner.
 */
package com.obveren.taiheapp.utils;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.base.AppContext;
import com.synono.pay.module.pay.pandora.PayBox;

/**
 * 登录状态变化后更新壳工程中依赖登录态的部分
 */
public class LoginStatusUtils {

    /**
     * 登录后用当前账号初始化钱包SDK（与启动时 ThApplication 相同）；登出后清除本地的用户数据
     */
    public static void update(boolean loggedIn) {
        if (loggedIn) {
            // Reads UserPrefs at call time, so it must run after login has stored the account name
            // and token.
            PayBox.init(AppContext.getContext(), UserPrefs.getLoginAcctName(), "YOUR_PAY_KEY", "YOUR_PAY_SECRET", "YOUR_WECHAT_APP_ID", "trc", UserPrefs.getUserToken());
        } else {
            AppDataCleaner.clearAll();
        }
    }
}
