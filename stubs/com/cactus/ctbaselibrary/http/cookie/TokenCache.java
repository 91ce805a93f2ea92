package com.cactus.ctbaselibrary.http.cookie;

/**
 * Stand-in for com.cactus.ctbaselibrary.http.cookie.TokenCache (live base library, not served):
 * the login token that the live API requests carry.
 */
public class TokenCache {

    private static volatile String token;

    public static void saveToken(String value) {
        token = value;
    }

    public static String getToken() {
        return token;
    }

    public static void clearToken() {
        token = null;
    }
}
