/*
 * Activity that receives WeChat SDK callbacks. On creation and on each new intent it fetches and
 * initialises the Umeng WeChat handler, then hands the intent to the WeChat API with itself as
 * event handler. A login response (type 1) goes by error code to the listener held by
 * WXResultDispatcher. A share response (type 2) and every request go to the Umeng handler. The
 * activity finishes after each response with no transition animation.
 */
package com.obveren.taiheapp.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.utils.LogUtil;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.taiheapp.WeChatApiHolder;
import com.obveren.taiheapp.WXResultDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class WXEntryActivity extends BaseActivity2 implements IWXAPIEventHandler {
  private UMWXHandler umWxHandler;

  @Override
  protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
    super.onCreateSafe(savedInstanceState);
    // Assigned before the intent is handled, because onReq and onResp skip forwarding while this
    // field is null.
    umWxHandler = (UMWXHandler) UMShareAPI.get(this).getHandler(SHARE_MEDIA.WEIXIN);
    umWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
    WeChatApiHolder.getApi(this).handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent() in step with the intent now being handled.
    setIntent(intent);
    umWxHandler = (UMWXHandler) UMShareAPI.get(this).getHandler(SHARE_MEDIA.WEIXIN);
    umWxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
    WeChatApiHolder.getApi(this).handleIntent(intent, this);
  }

  /**
   * 微信主动请求第三方会回调
   */
  @Override
  public void onReq(BaseReq baseReq) {
    if (umWxHandler != null) {
      umWxHandler.getWXEventHandler().onReq(baseReq);
    }
  }

  /**
   * 第三方主动请求微信回调
   */
  @Override
  public void onResp(BaseResp baseResp) {
    try {
      /**
       * 从 登录后获取的Code
       */
      if (baseResp.getType() == 1) {
        WXResultDispatcher.Callback2 listener = WXResultDispatcher.getInstance().getListener();
        // With no login listener registered, the response is dropped and the activity closes.
        if (listener == null) {
          finish();
          return;
        }
        switch (baseResp.errCode) {
          // A denial and a user cancel are both reported as onCancel; every other non-OK code goes
          // to onFail.
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
          case BaseResp.ErrCode.ERR_USER_CANCEL:
            listener.onCancel();
            break;
          case BaseResp.ErrCode.ERR_OK:
            listener.onSuccess(baseResp);
            break;
          default:
            listener.onFail(baseResp);
            break;
        }
      }
      /**
       * 从 分享回调
       */
      else if (baseResp.getType() == 2) {
        if (umWxHandler != null) {
          umWxHandler.getWXEventHandler().onResp(baseResp);
        }
      }
    } catch (Exception e) {
      LogUtil.e("WeChat", e.toString());
    } finally {
      finish();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Zero resources turn off the exit animation, so the screen closes without a visible
    // transition.
    overridePendingTransition(0, 0);
  }
}
