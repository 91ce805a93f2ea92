/*
 * Intercepts jsbridge URLs whose host contains paysdk_pay_order_exception, moves the WebView back
 * one page, and consumes the URL.
 */
package com.synono.pay.service.scheme;

import android.net.Uri;
import android.webkit.WebView;

import com.obveren.base.webview.UrlInterceptor;

/**
 * 交易时出现异常，返回上一级
 */
public class TrpayOrderExceptionSchemeHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView webView, Uri uri) {
        boolean isConsumed = false;
        if ("jsbridge".equals(uri.getScheme())) {
            // Uses contains rather than equals, so any host that includes this text matches.
            if (uri.getHost().contains("paysdk_pay_order_exception")) {
                webView.goBack();
                isConsumed = true;
            }
        }

        return isConsumed;
    }
}
