/*
 * Writes the stored login token into the WebView CookieManager as a "token" cookie for the hosts
 * of three server URLs, then flushes on API 21 and later. Any exception is reported, not thrown.
 */
package com.obveren.taiheapp.base.config;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.obveren.account.config.ServerUrls;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.util.ErrorReporter;
import com.obveren.shopping.config.AppUrls;

/**
 * 把登录token同步到WebView的Cookie，使H5页面（账户、理财、商城）保持登录态
 */
public class CookieUtils {

    public static void syncCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String token = UserPrefs.getUserToken();
            // With no token, no cookie is set or removed, but the flush below still runs.
            if (!TextUtils.isEmpty(token)) {
                for (String url : new String[]{ServerUrls.ACCOUNT_SERVER, ServerUrls.FINANCE_SERVER, AppUrls.BASE_URL}) {
                    // Only the host part is used as the cookie URL, so scheme and path are
                    // dropped; a URL with no parseable host is skipped.
                    String host = Uri.parse(url).getHost();
                    if (host != null) {
                        cookieManager.setCookie(host, "token=" + token);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
