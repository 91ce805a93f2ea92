/*
 * Resets the stored profile, gesture lock and fingerprint settings of the current user in
 * UserPrefs to null or false, one setter per item, so the next account starts without them.
 */
package com.obveren.taiheapp.utils;

import com.obveren.base.common.prefs.UserPrefs;

/**
 * 退出登录时清除本地保存的当前用户数据
 */
public class AppDataCleaner {

    /**
     * 清除用户资料、手势密码、指纹解锁及指纹支付保存的密码
     */
    public static void clearAll() {
        UserPrefs.setUserName(null);
        UserPrefs.setUserAvatar(null);
        UserPrefs.setUserId(null);
        UserPrefs.setGestureSet(false);
        UserPrefs.setGesturePasswordContent(null);
        UserPrefs.setFingerprintUnlock(false);
        UserPrefs.setFingerprintPayBjcg(null);
        UserPrefs.setFingerprintPayLianlian(null);
        UserPrefs.setFingerprintPayEcard(null);
    }
}
