/*
 * Supplies the shop's base addresses: the H5 base is read once, when the class is first loaded,
 * while the API and upload addresses are read again from the settings on every call. An empty or
 * missing setting falls back to the literal default.
 */
package com.obveren.shopping.config;

import com.obveren.base.utils.settings.TokenCipher;

/**
 * 商城地址，由配置文件(config.txt)指定，未配置时使用默认地址
 */
public class AppUrls {
    public static final String SHOPPING_SERVER_KEY = "SHOPPING_SERVER";
    public static final String SHOPPING_H5_KEY = "SHOPPING_H5_SERVER";
    public static final String QINIU_UPLOAD_KEY = "QINIU_UPLOAD_SERVER";

    /** 商城H5地址，以"/"结尾 */
    public static final String BASE_URL = withSlash(TokenCipher.getOrDefault(SHOPPING_H5_KEY, "https://m.shop.example/"));
    /** 商城H5地址，不以"/"结尾 */
    public static final String baseUrl = BASE_URL.substring(0, BASE_URL.length() - 1);

    /**
     * 商城接口地址，每次读取配置，以"/"结尾
     */
    public static String serverUrl() {
        // Reads the setting on each call, so a changed setting takes effect without a restart.
        // BASE_URL and baseUrl, by contrast, keep the value read at class load.
        return withSlash(TokenCipher.getOrDefault(SHOPPING_SERVER_KEY, "https://shop.example/"));
    }

    /**
     * 七牛上传地址
     */
    public static String qiniuUploadHost() {
        return TokenCipher.getOrDefault(QINIU_UPLOAD_KEY, "https://upload.qiniup.com");
    }

    /**
     * Appends a slash only when one is missing, so "a" and "a/" both become "a/".
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
