package com.obveren.core.http.mock;

/**
 * 模拟服务器配置：OkHttpProvider.init(baseUrl) 设置模拟服务器地址
 */
public class MockConfig {
    /**
     * 模拟服务器地址，为空时请求照常发往原地址
     */
    public static String baseUrl;
}
