/*
 * Keeps the user id and phone in static fields that are mirrored to shared preferences, so the
 * values survive a restart. Each getter returns the in-memory value when it is non-empty and
 * otherwise reads preferences with an empty default. The setters write to both places.
 */
package com.synono.bizlive;

import android.text.TextUtils;

import com.cactus.ctbaselibrary.utils.SharedPreferencesUtils;

/**
 * 用户信息统一管理类
 */

public class UserInfoHelper {


    private static String userId = "";
    private static String accountPhone = "";

    public static String getUserId() {
        // After a restart the field is "", so the first read falls through to preferences; if
        // nothing was saved, the result is still "".
        return TextUtils.isEmpty(userId) ? SharedPreferencesUtils.getString("userId", "") : userId;
    }

    public static void setUserId(String userId) {
        UserInfoHelper.userId = userId;
        SharedPreferencesUtils.save("userId", userId);
    }


    public static String getAccountPhone() {
        return TextUtils.isEmpty(accountPhone) ? SharedPreferencesUtils.getString("accountPhone", "") : accountPhone;
    }

    public static void setAccountPhone(String accountPhone) {
        UserInfoHelper.accountPhone = accountPhone;
        SharedPreferencesUtils.save("accountPhone", accountPhone);
    }

    /**
     * This value is not held in memory; every call reads it from preferences.
     */
    public static String getUserAgent() {

        return SharedPreferencesUtils.getString("UserAgent", "");
    }

    public static void setUserAgent(String UserAgent) {

        SharedPreferencesUtils.save("UserAgent", UserAgent);
    }

    /**
     * The keys are overwritten with empty strings rather than removed, so both getters return ""
     * afterwards.
     */
    public static void clearUserCache() {
        setAccountPhone("");
        setUserId("");
    }

}
