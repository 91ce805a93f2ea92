/*
 * Sends each request to the scheme, host and port of MockConfig.baseUrl, keeping the path, query,
 * method, headers and body. When baseUrl is null or cannot be parsed, the request goes out
 * unchanged.
 */
package com.obveren.core.http.mock;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 把请求转发到模拟服务器（MockConfig.baseUrl），保留原请求的路径和参数
 */
public class MockInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl mockUrl = MockConfig.baseUrl == null ? null : HttpUrl.parse(MockConfig.baseUrl);
        if (mockUrl == null) {
            return chain.proceed(request);
        }
        // Only the scheme, host and port are replaced, so any path inside baseUrl is ignored.
        HttpUrl url = request.url().newBuilder()
                .scheme(mockUrl.scheme())
                .host(mockUrl.host())
                .port(mockUrl.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
