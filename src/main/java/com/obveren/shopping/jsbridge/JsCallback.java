/*
 * Returns a result to a web page by running the JavaScript function the page named as callback.
 * result() can build the JSON argument from a code and a message.
 */
package com.obveren.shopping.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 把结果回传给网页：调用链接参数 callback 指定的 js 函数
 */
class JsCallback {

    static void call(WebView webView, String callback, String jsonArgument) {
        // The name must be one identifier or a dotted chain of identifiers, such as
        // app.pay.onDone. A null WebView, an empty name, or any name with brackets, spaces or
        // quotes makes the call do nothing.
        if (webView == null || TextUtils.isEmpty(callback)
                || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        webView.loadUrl("javascript:" + callback + "(" + jsonArgument + ")");
    }

    static String result(int code, String message) {
        try {
            // Gives, for example, {"code":0,"msg":"ok"}. If building the object throws, an empty
            // JSON object is returned instead.
            return new JSONObject().put("code", code).put("msg", message).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
