/*
 * OkHttp interceptor that builds one log message per call and writes it through Logger.debug. The
 * message holds the request line, optional headers and bodies, the response status, the final URL
 * and the elapsed time. NONE skips all of this, and each higher level adds to the one below it.
 */
package com.obveren.core.http.mock;

import com.obveren.core.util.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 打印请求和响应的日志
 */
public class MockLogInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /** 不打印 */
        NONE,
        /** 请求行和响应行 */
        BASIC,
        /** 加上请求头和响应头 */
        HEADERS,
        /** 加上请求体和响应体 */
        BODY
    }

    private volatile Level level = Level.NONE;

    public MockLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once into a local, so a concurrent setLevel cannot change the format partway
        // through a call.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        if (logHeaders) {
            sb.append(request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null) {
            Buffer buffer = new Buffer();
            // Copies the request body into a separate okio Buffer to read it as text in the
            // content type's charset.
            requestBody.writeTo(buffer);
            sb.append(buffer.readString(charsetOf(requestBody.contentType()))).append('\n');
        }

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Converts nanoseconds to milliseconds, covering the rest of the chain, including the
        // network.
        long tookMs = (System.nanoTime() - start) / 1000000;

        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)").append('\n');
        if (logHeaders) {
            sb.append(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffers the whole response body, then reads a clone of that buffer, so the body the
            // caller receives is still unread.
            source.request(Long.MAX_VALUE);
            sb.append(source.buffer().clone().readString(charsetOf(responseBody.contentType())));
        }
        Logger.debug(sb.toString());
        return response;
    }

    private static Charset charsetOf(MediaType contentType) {
        // Falls back to UTF-8 when there is no content type or it names no charset.
        return contentType == null ? UTF8 : contentType.charset(UTF8);
    }
}
