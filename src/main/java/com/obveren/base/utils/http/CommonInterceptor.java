/*
 * OkHttp interceptor that rebuilds each outgoing request with platform and version headers, then
 * passes it down the chain.
 */
package com.obveren.base.utils.http;

import com.obveren.base.common.prefs.AppPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上公共请求头：客户端平台和版本。
 */
public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value with the same name, so a platform or version header
        // set earlier is overwritten, not duplicated.
        Request request = chain.request().newBuilder()
                .header("platform", "android")
                .header("version", String.valueOf(AppPrefs.getAppVersion()))
                .build();
        return chain.proceed(request);
    }
}
