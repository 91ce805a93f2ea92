/*
 * Holds the single static OkHttpClient used by the framework. init builds one with fixed timeouts,
 * a cookie jar and two interceptors, and stores the base URL in MockConfig; setClient installs a
 * client built by the caller instead. getClient returns null until one of the two has succeeded.
 */
package com.obveren.core.http;

import com.obveren.core.http.mock.MockConfig;
import com.obveren.core.http.mock.MockCookieJar;
import com.obveren.core.http.mock.MockInterceptor;
import com.obveren.core.http.mock.MockLogInterceptor;
import com.obveren.core.util.ErrorReporter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 提供 OkHttpClient 实例
 * <p>
 * 使用 OkHttp 请调用 OkHttpProvider.getClient() 获取 OkHttp 的实例，若要自定义 OkHttp 实例，
 * 请调用 OkHttpProvider.setClient()。
 */
public class OkHttpProvider {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * 设置框架内部使用的 OkHttp 实例，只能设置一次。
     *
     * @param client OkHttpClient
     */
    public static void setClient(OkHttpClient client) {
        // Throws once any client is set, including one stored by init; init writes the field
        // directly and replaces an existing client.
        if (OkHttpProvider.client != null) {
            throw new IllegalStateException("重复设置");
        }
        OkHttpProvider.client = client;
    }

    public static void init(String baseUrl) {
        try {
            MockConfig.baseUrl = baseUrl;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect and write time out after 5 seconds, reads after 10. Application interceptors
            // run in the order added, so MockInterceptor runs before the logging interceptor.
            builder.connectTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .cookieJar(new MockCookieJar())
                    .addInterceptor(new MockInterceptor());

            //add log interceptor
            builder.addInterceptor(new MockLogInterceptor().setLevel(MockLogInterceptor.Level.BODY));

            client = builder.build();
        } catch (Exception e) {
            // A failure while building is reported and leaves the previous client, possibly null,
            // in place.
            ErrorReporter.report(e);
        }


    }
}
