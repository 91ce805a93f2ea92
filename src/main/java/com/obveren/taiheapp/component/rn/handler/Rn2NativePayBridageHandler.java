/*
 * Exposes WeChat and Alipay payment to JavaScript through PayHelper, and forwards payment results
 * reported by JavaScript onto the app EventBus. Each pay method passes the current activity and
 * the order payload to PayHelper. It then turns the listener's success or failure into a delayed
 * invocation of the matching JS callback.
 */
package com.obveren.taiheapp.component.rn.handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ErrorReporter;
import com.obveren.taiheapp.component.rn.RnUtils;
import com.obveren.taiheapp.utils.pay.PayHelper;
import com.obveren.taiheapp.wxapi.WXPayEntryActivity;

public class Rn2NativePayBridageHandler extends ReactContextBaseJavaModule {

    public Rn2NativePayBridageHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCPayUtil";
    }

    @ReactMethod
    public void payByWechat(String json, final Callback successCallback, final Callback failureCallback) {
        // The json string is passed to PayHelper without being read here, so its format is defined
        // by PayHelper.
        PayHelper.payByWechat(getCurrentActivity(), json, new WXPayEntryActivity.PayResultListener() {
            @Override
            public void onSuccess() {
                // Both outcomes are posted with a 250 delay through RnUtils.postDelayed. An
                // exception thrown by a JS callback is reported and never propagates back into the
                // payment listener.
                RnUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            successCallback.invoke();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }, 250);
            }

            @Override
            public void onFailure() {
                RnUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            failureCallback.invoke();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }, 250);
            }
        });
    }

    @ReactMethod
    public void payByAlipay(String orderInfo,
                            final Callback successCallback,
                            final Callback failureCallback) {
        // Mirrors payByWechat, taking orderInfo as the order payload and using
        // PayHelper.PayListener instead of WXPayEntryActivity's listener.
        PayHelper.payByAlipay(getCurrentActivity(), orderInfo, new PayHelper.PayListener() {
            @Override
            public void onSuccess() {
                RnUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            successCallback.invoke();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }, 250);
            }

            @Override
            public void onFailure() {
                // Failure carries no reason or code, so JS only learns that the payment did not
                // succeed.
                RnUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            failureCallback.invoke();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }, 250);
            }
        });
    }

    /**
     * 通过事件总线回调支付结果
     */
    @ReactMethod
    public void payResult(String orderId, int resultCode, String result) {
        // Posts 3, orderId, resultCode, result and a trailing false to the EventBus. Subscribers
        // handling that post decide what each value means.
        EventBus.getInstance().post(3, orderId, resultCode, result, false);
    }

}
