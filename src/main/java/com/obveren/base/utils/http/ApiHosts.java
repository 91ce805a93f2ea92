/*
 * Passes a host address on to AppCookieJar as its base URL and keeps no state of its own.
 */
package com.obveren.base.utils.http;

/**
 * 接口服务器地址：登录请求的token从该地址的响应中取得（AppCookieJar）。
 * 地址来自ServerUrls.ACCOUNT_SERVER，即config.txt的ACCOUNT_SERVER。
 */
public class ApiHosts {

    public static void setHost(String host) {
        AppCookieJar.setBaseUrl(host);
    }
}
