package com.synono.pay.service.scheme;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.synono.pay.common.config.Actions;
import com.synono.pay.module.pay.pandora.PayResult;
import com.obveren.base.webview.UriParamUtils;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.core.eventbus.EventBus;

/**
 * 支付结果通知handler
 * <p>
 * 所有参数均放在一个params中
 */
public class PayCallbackSchemeHandler implements UrlInterceptor {
    @Override
    public boolean consume(WebView webView, Uri uri) {
        boolean isConsumed = false;
        // Both the scheme and the host must match exactly; any other URL returns false unconsumed.
        if ("jsbridge".equals(uri.getScheme())) {
            if ("pay_callback".equals(uri.getHost())) {

                String jsonString = UriParamUtils.getDecodedQueryParam(uri, "params");
                //解析json
                Gson gson = new Gson();
                // Gson returns null for a null or empty JSON string, so subscribers can receive a
                // null result.
                PayResult payResult = gson.fromJson(jsonString, PayResult.class);
                //支付结果回调
                EventBus.getInstance().post(Actions.PAY_RESULT_CALLBACK, payResult);

                ((Activity) webView.getContext()).finish();

                // Set only after the post and the finish have run.
                isConsumed = true;
            }
        }

        return isConsumed;
    }
}
