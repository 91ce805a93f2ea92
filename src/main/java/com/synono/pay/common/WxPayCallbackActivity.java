/*
 * Receives the payment response from the WeChat app and passes it on through the EventBus. The
 * activity handles the intent it starts with and any later intent the same way. For a payment
 * response it posts the error code under WECHAT_RESPONSE, where the receiver set up in
 * PayBox.payByWechat turns it into a PayResult. It then finishes.
 */
package com.synono.pay.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obveren.core.eventbus.EventBus;
import com.synono.pay.common.config.Actions;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面(应用的 wxapi.WXPayEntryActivity 继承它)，收到结果后以事件 10004 发出错误码
 */
public class WxPayCallbackActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the WeChat app id that PayBox stored in PayInfo.wxAppId in init or payByWechat, so
        // one of those must have run first in this process.
        api = WXAPIFactory.createWXAPI(this, PayInfo.wxAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() returns the latest one rather than the
        // intent the activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are posted; other response types are dropped. The activity
        // finishes in either case.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getInstance().post(Actions.WECHAT_RESPONSE, resp.errCode);
        }
        finish();
    }
}
