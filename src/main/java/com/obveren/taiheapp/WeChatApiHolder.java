/*
 * Lazily creates one IWXAPI that the whole app shares. The method is synchronized so that
 * concurrent first calls produce a single instance, and it is built from the application context.
 */
package com.obveren.taiheapp;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 全局唯一的微信 API 实例 (登录授权与 WXEntryActivity 回调共用)
 */
public class WeChatApiHolder {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static IWXAPI api;

    public static synchronized IWXAPI getApi(Context context) {
        if (api == null) {
            // The third argument, true, asks the SDK to check the app signature.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        }
        return api;
    }
}
