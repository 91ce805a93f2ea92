/*
 * Builds one shared OkHttpClient on first use, with fixed timeouts, the app cookie jar, the common
 * interceptor and, if enabled, full-body logging. enableLogging only has an effect if it is called
 * before the first getClient.
 */
package com.obveren.base.utils.http;

import com.obveren.core.util.ErrorReporter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    private static OkHttpClient client;
    private static boolean loggingEnabled = false;

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static OkHttpClient getClient() {
        // Checks twice so that only the first caller pays for the lock and builds the client.
        if (client == null) {
            synchronized (HttpClientFactory.class) {
                if (client == null) {
                    try {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        builder.connectTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(15, TimeUnit.SECONDS)
                                .cookieJar(new AppCookieJar())
                                .addInterceptor(new CommonInterceptor());
                        // Added after CommonInterceptor, so the log shows each request as that
                        // interceptor left it.
                        if (loggingEnabled)
                            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
                        client = builder.build();
                    } catch (Exception e) {
                        // On failure the client stays null, this call returns null, and the next
                        // call tries to build it again.
                        ErrorReporter.report(e);
                    }
                }
            }
        }
        return client;
    }
}
