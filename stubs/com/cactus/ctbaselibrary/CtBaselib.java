package com.cactus.ctbaselibrary;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.cactus.ctbaselibrary.http.cookie.TokenCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for com.cactus.ctbaselibrary.CtBaselib (the live modules' base library, not served).
 * Holds the library's context and the HTTP setup of the live backend: user agent, version header, base URL,
 * company id, the login token (sent as header "token") and the cookies the server sets.
 */
public class CtBaselib {

    private static Application context;
    private static String userAgent = "";
    private static String versionPrefix = "";
    private static String versionHeader;
    private static String baseUrl;
    private static String companyId = "";
    private static final Map<String, List<Cookie>> cookies = new HashMap<>();
    private static OkHttpClient httpClient;

    private static final CtBaselib instance = new CtBaselib();

    public static CtBaselib init(Application application) {
        context = application;
        return instance;
    }

    public static Application getContext() {
        return context;
    }

    public CtBaselib setHttpUserAgent(String agent) {
        userAgent = agent;
        return this;
    }

    /**
     * @param prefix     版本号前缀，后接应用版本名
     * @param headerName 版本号请求头
     */
    public CtBaselib setHttpVsItp(String prefix, String headerName) {
        versionPrefix = prefix;
        versionHeader = headerName;
        return this;
    }

    public CtBaselib setHttpBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public CtBaselib setCompanyId(String id) {
        companyId = id;
        return this;
    }

    public static String getHttpBaseUrl() {
        return baseUrl;
    }

    public static void UpdateToken(String token) {
        TokenCache.saveToken(token);
    }

    public static void clearCookie() {
        synchronized (cookies) {
            cookies.clear();
        }
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                            synchronized (cookies) {
                                cookies.put(url.host(), new ArrayList<>(list));
                            }
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            synchronized (cookies) {
                                List<Cookie> list = cookies.get(url.host());
                                return list == null ? new ArrayList<Cookie>() : list;
                            }
                        }
                    })
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder()
                                    .header("User-Agent", userAgent)
                                    .header("companyId", companyId);
                            if (versionHeader != null) {
                                builder.header(versionHeader, versionPrefix + versionName());
                            }
                            String token = TokenCache.getToken();
                            if (token != null) {
                                builder.header("token", token);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
        }
        return httpClient;
    }

    private static String versionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
