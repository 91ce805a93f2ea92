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
 * 网页发起微信支付：jsbridge://wechatPay?params=(appid=..&partnerid=..&prepayid=..&noncestr=..&timestamp=..&package=..&sign=..)&callback=fn，
 * 结束后调用 fn({code, msg})，code 0 为支付成功
 */
public class WechatPayBridge implements UrlInterceptor {

    @Override
    public boolean consume(final WebView view, Uri uri) {
        if (!"jsbridge".equals(uri.getScheme()) || !"wechatPay".equals(uri.getHost())) {
            return false;
        }
        final String callback = UriParamUtils.getDecodedQueryParam(uri, "callback");
        String params = UriParamUtils.getDecodedQueryParam(uri, "params");
        Uri payUri = Uri.parse("scheme://host?" + (params == null ? "" : params));
        String appId = payUri.getQueryParameter("appid");
        // The same appid value is passed for both of the first two payment arguments. As with the
        // Alipay bridge, the WebView's context must be an Activity.
        PayBox.payByWechat((Activity) view.getContext(), appId, appId,
                payUri.getQueryParameter("partnerid"), payUri.getQueryParameter("prepayid"),
                payUri.getQueryParameter("noncestr"), payUri.getQueryParameter("timestamp"),
                payUri.getQueryParameter("package"), payUri.getQueryParameter("sign"), new PayCallback() {
                    @Override
                    public void onResult(PayResult result) {
                        JsCallback.call(view, callback, JsCallback.result(result.code, result.msg));
                    }
                });
        return true;
    }
}
