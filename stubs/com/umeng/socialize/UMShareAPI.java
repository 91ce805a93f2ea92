package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

/**
 * Stand-in for the Umeng share SDK's entry (the SDK is not served): hands out the WeChat handler.
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final UMWXHandler wxHandler = new UMWXHandler();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public UMWXHandler getHandler(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE ? wxHandler : null;
    }

    /**
     * QQ share results come back here; the QQ SDK is absent, nothing is pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
