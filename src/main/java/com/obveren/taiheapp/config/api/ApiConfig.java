package com.obveren.taiheapp.config.api;

import com.obveren.base.utils.settings.ConfigKeys;
import com.obveren.base.utils.settings.TokenCipher;

/**
 * 外壳的接口地址，取自设置（config.txt）
 */
public class ApiConfig {

    /**
     * 运营接口（RN包列表、游戏入口）
     */
    public static final String PASSPORT_URL = TokenCipher.getOrDefault(ConfigKeys.RN_BASE_URL_KEY, "https://passport.example/");
}
