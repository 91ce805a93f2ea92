/*
 * Keeps the IM account and token as two string entries in shared preferences. Reads return null
 * when nothing was ever saved under a key.
 */
package com.synono.bizlive.im.account;

import com.cactus.ctbaselibrary.utils.SharedPreferencesUtils;

public class ImAccountPrefs {

    private static final String ACCOUNT_KEY = "ImAccount";
    private static final String TOKEN_KEY = "ImToken";

    public static void setAccount(String account) {
        save(ACCOUNT_KEY, account);
    }

    public static String getAccount() {
        return load(ACCOUNT_KEY);
    }

    public static void setToken(String token) {
        save(TOKEN_KEY, token);
    }

    public static String getToken() {
        return load(TOKEN_KEY);
    }

    /**
     * Clearing stores empty strings under both keys instead of removing them.
     */
    public static void clear() {
        SharedPreferencesUtils.save(ACCOUNT_KEY, "");
        SharedPreferencesUtils.save(TOKEN_KEY, "");
    }

    private static void save(String key, String value) {
        SharedPreferencesUtils.save(key, value);
    }

    private static String load(String key) {
        // Null is the fallback passed for a key that was never saved.
        return SharedPreferencesUtils.getString(key, null);
    }

}
