/*
 * Keeps one in-memory cookie store for OkHttp, shared by every instance through a static map keyed
 * by host. Each response's cookies are merged into that host's list, replacing older cookies with
 * the same name, domain and path. Responses under the configured base URL also save the user token
 * to UserPrefs, and responses from the pay domain copy the loan token into the WebView cookie
 * store. Each request gets the stored cookies for its host, a token cookie that matches the
 * current saved token, and the version cookie.
 */
package com.obveren.base.utils.http;

import android.webkit.CookieManager;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class AppCookieJar implements CookieJar {
    public final static String TOKEN_COOKIE_NAME = "token";
    public final static String LOAN_TOKEN_COOKIE_NAME = "loanToken";

    public final static String PAY_DOMAIN = "pay.shop.example";
    /**
     * Built once, when the class first loads, so the app version is read at that moment and never
     * refreshed afterwards.
     */
    public static final Cookie VERSION_COOKIE = new Cookie.Builder().domain("shop.example").name("version").value(AppPrefs.getAppVersion()).build();

    /**
     * Compared as a string prefix of the full response URL, scheme included, so setBaseUrl decides
     * which responses can replace the saved user token.
     */
    private static String baseUrl = "https://passport.shop.example";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Keyed by host only, so the same host on different ports or schemes shares one list;
     * loadForRequest reads it without a lock, while saveFromResponse writes under a lock on the
     * map.
     */
    static Map<String, List<Cookie>> COOKIES_BY_HOST = new ConcurrentHashMap<>();
    /**
     * Caches the token cookies built so far, keyed by host followed by token; one entry is added
     * for each new host and token pair.
     */
    private HashMap<String, Cookie> tokenCookies = new HashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The lock makes the read, merge and put one step, so two responses for the same host at
        // once cannot drop each other's cookies.
        synchronized (COOKIES_BY_HOST) {
            List<Cookie> merged = new ArrayList<>();
            List<Cookie> old = COOKIES_BY_HOST.get(url.host());
            if (old != null) {
                for (Cookie c : old) {
                    // Old cookies survive only if no new cookie has the same name, domain and
                    // path; for example, old [a, b] and new [b2, c] give [a, b2, c].
                    if (!containsSame(cookies, c)) {
                        merged.add(c);
                    }
                }
            }
            merged.addAll(cookies);
            COOKIES_BY_HOST.put(url.host(), merged);
        }
        // 从登陆请求中获取token
        if (url.toString().startsWith(baseUrl)) {
            for (Cookie cookie : cookies) {
                // Only the first cookie whose name is "token", in any case, is saved.
                if (TOKEN_COOKIE_NAME.equalsIgnoreCase(cookie.name())) {
                    UserPrefs.setUserToken(cookie.value());
                    break;
                }
            }
        }
        if (url.toString().contains(PAY_DOMAIN)) {
            for (Cookie cookie : cookies) {
                if (LOAN_TOKEN_COOKIE_NAME.equalsIgnoreCase(cookie.name())) {
                    // Passes the bare domain as the URL, with the cookie as a plain "name=value"
                    // pair.
                    CookieManager.getInstance().setCookie(PAY_DOMAIN, cookie.name() + "=" + cookie.value());
                    break;
                }
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = COOKIES_BY_HOST.get(url.host());
        // Copies the stored list, so the token and version changes below never touch the shared
        // store.
        List<Cookie> result = new ArrayList<>(1);
        if (cookies != null) {
            result.addAll(cookies);
        }
        String token = UserPrefs.getUserToken();
        if (token != null) {
            // 判断cookies中有没有token
            Cookie tokenCookie = null;
            for (Cookie cookie : result) {
                // This match is case-sensitive, unlike the one in saveFromResponse.
                if (TOKEN_COOKIE_NAME.equals(cookie.name())) {
                    tokenCookie = cookie;
                    break;
                }
            }
            // A missing token cookie, or one whose value differs from the saved token, is swapped
            // for one built for this host.
            if (tokenCookie == null || !tokenCookie.value().equals(token)) {
                result.remove(tokenCookie);
                tokenCookie = getTokenCookie(url);
                result.add(tokenCookie);
            }
        }
        // Cookie.equals compares every attribute, so a stored cookie named "version" with a
        // different value does not stop this one from being added.
        if (!result.contains(VERSION_COOKIE)) {
            result.add(VERSION_COOKIE);
        }
        return result;
    }

    private static boolean containsSame(List<Cookie> list, Cookie c) {
        for (Cookie n : list) {
            // The value is ignored, so a cookie with the same name, domain and path counts as the
            // same cookie.
            if (n.name().equals(c.name()) && n.domain().equals(c.domain()) && n.path().equals(c.path())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized on this instance because tokenCookies is a plain HashMap.
     */
    private synchronized Cookie getTokenCookie(HttpUrl url) {
        String hostAndToken = url.host() + UserPrefs.getUserToken();
        Cookie cookie = this.tokenCookies.get(hostAndToken);
        if (cookie == null) {
            Cookie.Builder builder = new Cookie.Builder();
            builder.name(TOKEN_COOKIE_NAME);
            builder.value(UserPrefs.getUserToken());
            builder.domain(url.host());
            cookie = builder.build();
            this.tokenCookies.put(hostAndToken, cookie);
        }
        return cookie;
    }

    /**
     * Only the host map is emptied; the token saved in UserPrefs and the cached token cookies
     * stay, so later requests still carry the token.
     */
    public static void clearCookies() {
        COOKIES_BY_HOST.clear();
    }
}
