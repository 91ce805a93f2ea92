/*
 * Server base URLs, each read through TokenCipher.getOrDefault with a literal fallback, plus
 * account URLs built by concatenating onto ACCOUNT_SERVER.
 */
package com.obveren.account.config;

import com.obveren.base.utils.settings.TokenCipher;

public class ServerUrls {

    public static final String FINANCE_SERVER = TokenCipher.getOrDefault("FINANCE_SERVER", "https://finance.example/");
    public static final String SHOPPING_SERVER = TokenCipher.getOrDefault("SHOPPING_SERVER", "https://shop.example");

    public static final String ACCOUNT_SERVER = TokenCipher.getOrDefault("ACCOUNT_SERVER", "https://account.example/");
    public static final String ACCOUNT_BASE_URL = ACCOUNT_SERVER + "account/";
    public static final String ENCRYPT_KEY_URL = ACCOUNT_BASE_URL + "user/encrypt/dl/der";
}
