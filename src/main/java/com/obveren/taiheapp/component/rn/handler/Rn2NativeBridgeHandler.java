/*
 * Exposes a React Native module through which JavaScript opens routes via UrlRouter, writes
 * WebView cookies, closes the current activity and writes log lines. Each method acts on whatever
 * activity getCurrentActivity returns at the moment of the call.
 */
package com.obveren.taiheapp.component.rn.handler;

import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.util.ErrorReporter;

public class Rn2NativeBridgeHandler extends ReactContextBaseJavaModule {

    public Rn2NativeBridgeHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.TRCNativeBridge, so every JS caller
        // depends on this exact string.
        return "TRCNativeBridge";
    }

    @ReactMethod
    public void openUrl(String url) {
        UrlRouter.open(getCurrentActivity(), url);
    }

    @ReactMethod
    public void setCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        Uri uri = Uri.parse(url);
        cookieManager.setCookie(uri.getHost(), cookie);
    }

    @ReactMethod
    public void dismiss() {
        try {
            getCurrentActivity().finish();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 日志输出
     */
    @ReactMethod
    public void log(String value) {
        Log.e("FromRn", value);
    }

}
