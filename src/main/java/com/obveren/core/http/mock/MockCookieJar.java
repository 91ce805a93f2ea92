/*
 * In-memory OkHttp cookie jar keyed by host name. A saved cookie replaces any earlier cookie of
 * the same name for that host, and a request to that host gets every stored cookie that has not
 * expired. Both methods synchronize on the jar.
 */
package com.obveren.core.http.mock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 内存中的 Cookie，按 host 保存，发往同一 host 的请求带上
 */
public class MockCookieJar implements CookieJar {

    private final Map<String, List<Cookie>> cookiesByHost = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> saved = cookiesByHost.get(url.host());
        if (saved == null) {
            saved = new ArrayList<>();
            cookiesByHost.put(url.host(), saved);
        }
        for (Cookie cookie : cookies) {
            // Loops backward so removing by index does not skip the next element. Cookies match by
            // name alone, whatever their path or domain.
            for (int i = saved.size() - 1; i >= 0; i--) {
                if (saved.get(i).name().equals(cookie.name())) {
                    saved.remove(i);
                }
            }
            saved.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> saved = cookiesByHost.get(url.host());
        List<Cookie> result = new ArrayList<>();
        if (saved != null) {
            long now = System.currentTimeMillis();
            for (Cookie cookie : saved) {
                // Expired cookies are left out of the result but stay stored until a cookie with
                // the same name overwrites them.
                if (cookie.expiresAt() > now) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
