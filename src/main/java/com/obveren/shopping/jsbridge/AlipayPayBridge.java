package com.obveren.shopping.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.obveren.base.webview.UriParamUtils;
import com.obveren.base.webview.UrlInterceptor;
import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;

/**
 * 网页发起支付宝支付：jsbridge://alipay?orderInfo=..&callback=fn，结束后调用 fn({code, msg})，code 2 为支付成功
 */
public class AlipayPayBridge implements UrlInterceptor {

    @Override
    public boolean consume(final WebView view, Uri uri) {
        if (!"jsbridge".equals(uri.getScheme()) || !"alipay".equals(uri.getHost())) {
            return false;
        }
        final String callback = UriParamUtils.getDecodedQueryParam(uri, "callback");
        String orderInfo = UriParamUtils.getDecodedQueryParam(uri, "orderInfo");
        // The WebView's context is cast to Activity, so this bridge works only in a WebView
        // created with an Activity context. Every payment result, whether success or failure, is
        // passed back to the page.
        PayBox.payByAlipay((Activity) view.getContext(), orderInfo, new PayCallback() {
            @Override
            public void onResult(PayResult result) {
                JsCallback.call(view, callback, JsCallback.result(result.code, result.msg));
            }
        });
        return true;
    }
}
