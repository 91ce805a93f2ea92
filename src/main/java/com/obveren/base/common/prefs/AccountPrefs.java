/*
 * E-card payment password accessors that read and write the same UserPrefs entry as the e-card
 * fingerprint payment value.
 */
package com.obveren.base.common.prefs;

/**
 * 账户支付相关的本地存储；e卡支付密码与指纹支付共用同一份存储
 */
public class AccountPrefs {

    public static String getEcardPayPassword() {
        return UserPrefs.getFingerprintPayEcard();
    }

    public static void setEcardPayPassword(String password) {
        UserPrefs.setFingerprintPayEcard(password);
    }
}
