/*
 * Writes a text record of each HTTP call: the request line, headers and body, then the status,
 * time taken, response headers and body. The request part is logged once the response has arrived,
 * and the full record is logged again with the response added. Responses with any code other than
 * 200 are also written to an error file, and shown as a toast if a config switch is on. The
 * default logger sends messages to the log, to a file, or to both, depending on two flags read
 * from TokenCipher.
 */
package com.obveren.base.utils.http;

import com.obveren.base.utils.settings.ConfigKeys;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.core.base.AppContext;
import com.obveren.core.util.ToastUtils2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 打印请求日志的拦截器
 *
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Logger logger;
    /**
     * Volatile, so a level set from another thread is seen; intercept copies it into a local, so
     * one call uses a single level throughout.
     */
    private volatile Level level = Level.BODY;

    public HttpLoggingInterceptor() {
        this(Logger.DEFAULT_LOGGER);
    }

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    /**
     * Change the level at which this interceptor logs.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        StringBuffer sb = new StringBuffer();

        Request request = chain.request();
        if (level == Level.NONE) {
            // At NONE the call passes through untouched and nothing is built or logged.
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        // BODY implies headers; BASIC logs only the request line and the status line.
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // Application interceptors get no connection, so the label falls back to HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage = "Request: " + protocolName(protocol) + " " + request.method() + " " + request.url();
        // The body size goes on the request line only when headers are not shown; otherwise it is
        // shown as Content-Length below.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        sb.append(requestStartMessage).append("\n");

        if (logHeaders) {
            sb.append("RequestHeaders: ");
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    sb.append("Content-Type:").append(requestBody.contentType());
                }
                // A length of -1 means unknown, so no Content-Length is shown.
                if (requestBody.contentLength() != -1) {
                    sb.append(" Content-Length:").append(requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    sb.append(" ").append(name).append(":").append(headers.value(i));
                }
            }

            if (logBody && hasRequestBody) {
                Buffer buffer = new Buffer();
                // Writes the body into a separate buffer for the log; proceed later writes the
                // body again for the real request.
                requestBody.writeTo(buffer);

                Charset charset = UTF_8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Falls back to UTF-8 when there is no content type, or no charset in it.
                    charset = contentType.charset(UTF_8);
                }

                sb.append("\nRequestBody:").append(
                        buffer.readString(charset));
            }
        }

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // Logged only after proceed returns, so if the call throws, nothing is logged for it.
        logger.log("发起请求：" + sb.toString());

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        // sb still holds the request text, so the second log repeats the request with the response
        // added after it.
        sb.append("\nResponse: ").append(response.code()).append(' ')
                .append(response.message()).append(' ')
                .append(" (").append(tookMs).append("ms")
                .append(!logHeaders ? (", " + bodySize + " body") : "")
                .append(")");

        if (logHeaders) {
            sb.append("\nResponseHeaders: ");
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                sb.append(headers.name(i))
                        .append(": ")
                        .append(headers.value(i));
            }

            // Bodies of zero length are skipped; an unknown length (-1) is still buffered and
            // printed.
            if (logBody && response.body().contentLength() != 0L) {
                sb.append("\nResponseBody: ");

                BufferedSource source = responseBody.source();
                // Reads the whole body into the source's buffer, and the clone below reads a copy,
                // so the caller can still read the body in full.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF_8);
                }

                if (contentLength != 0) {
                    sb.append("");
                    sb.append(buffer.clone().readString(charset));
                }
            }
        }
        logger.log(sb.toString());

        // Any code other than 200 is treated as an error here, including other 2xx codes such as
        // 204.
        if (response.code() != 200) {
            com.obveren.core.util.Logger.writeToFile("code:" + response.code() + " request:" + request.url().toString() + "\n" + sb.toString(), "HttpError.txt", AppContext.getContext());
            if (TokenCipher.getBoolean(ConfigKeys.HTTP_ERROR_INFO_SWITCH_KEY)) {
                ToastUtils2.show("code:" + response.code() + " request:" + request.url().toString());
            }
        }

        return response;
    }

    private boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static String protocolName(Protocol protocol) {
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    /**
     * How much of each request/response is logged.
     */
    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs message only.
         */
        BASIC,
        /**
         * Logs the message and headers.
         */
        HEADERS,
        /**
         * Logs the headers and body.
         */
        BODY
    }

    public interface Logger {
        Logger DEFAULT_LOGGER = new Logger() {
            // File names come from month, day and 12-hour time down to the second, so messages
            // logged in different seconds go to different files.
            private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm:ss");

            @Override
            public void log(String message) {
                // The flags are read on each message, so a change made through TokenCipher takes
                // effect from the next message.
                if (TokenCipher.getBoolean(ConfigKeys.LOG_HTTP_KEY))
                    com.obveren.core.util.Logger.error("HTTP", message);
                if (TokenCipher.getBoolean(ConfigKeys.LOG_HTTP_TO_FILE_KEY))
                    com.obveren.core.util.Logger.writeToFile(message, sdf.format(System.currentTimeMillis()) + ".txt", AppContext.getContext());
            }
        };

        void log(String message);
    }
}
