package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;

/**
 * Stand-in for the Umeng share SDK's WeChat handler (the SDK is not served): the stand-in ShareAction never sends
 * a share to WeChat, so WeChat's share answers find nothing pending and are dropped.
 */
public class UMWXHandler {
    private Context context;

    /**
     * Ignores platform; Umeng's handler reads its WeChat app id.
     */
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        this.context = context;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
            }
        };
    }
}
