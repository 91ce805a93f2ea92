/*
 * Logs each request's method and URL, then the response status, URL, elapsed time and full body
 * text.
 */
package com.synono.pay.util.http;

import com.obveren.core.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 打印支付SDK的请求与返回
 */
public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Logger.debug("Trpay", "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType contentType = body.contentType();
        // string() reads and closes the body, so the original body can no longer be returned. A
        // new body is built from the same text and content type so callers can still read it; this
        // holds the whole body in memory.
        String content = body.string();
        Logger.debug("Trpay", "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms) " + content);
        return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
    }
}
