/*
 * Returns the stored IM account through ImAccountPrefs and keeps no state of its own.
 */
package com.synono.bizlive.session;

import com.synono.bizlive.im.account.ImAccountPrefs;

/**
 * 当前登录用户的会话信息
 */
public class UserSession {

    /**
     * 当前登录的云信账号
     */
    public static String getImAccount() {
        return ImAccountPrefs.getAccount();
    }
}
