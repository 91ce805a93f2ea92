/*
 * Payment callback activity taking all behaviour from WxPayCallbackActivity, with a
 * success/failure listener interface.
 */
package com.obveren.taiheapp.wxapi;

import com.synono.pay.common.WxPayCallbackActivity;

public class WXPayEntryActivity extends WxPayCallbackActivity {
  public interface PayResultListener {
    void onSuccess();
    void onFailure();
  }
}
