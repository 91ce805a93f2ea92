/*
 * Starts Alipay or WeChat payments through PayBox and turns PayBox's numeric result into a simple
 * success or failure on the caller's listener.
 */
package com.obveren.taiheapp.utils.pay;

import android.app.Activity;
import android.net.Uri;

import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;
import com.obveren.core.util.AppInstalls;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.component.rn.RnUtils;
import com.obveren.taiheapp.wxapi.WXPayEntryActivity;

public class PayHelper {

    public interface PayListener {
        void onSuccess();

        void onFailure();
    }

    public static void payByAlipay(Activity activity, String query, final PayListener listener){
        PayBox.payByAlipay(activity, query, new PayCallback() {
            @Override
            public void onResult(PayResult result) {
                // Only result code 2 counts as success; any other value calls onFailure.
                if (result.code == 2) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    public static void payByWechat(Activity activity, String query, final WXPayEntryActivity.PayResultListener listener) {
        // Without WeChat installed, the user only sees a toast and the listener is never called.
        if (AppInstalls.isWeChatInstalled(activity)) {
            // The query string is prefixed with a scheme and host so Uri can parse it; a missing
            // parameter comes back as null and is passed on unchanged.
            Uri uri = Uri.parse("scheme://host?" + query);

            PayBox.payByWechat(activity, "YOUR_WECHAT_APP_ID", uri.getQueryParameter("appid"),
                    uri.getQueryParameter("partnerid"), uri.getQueryParameter("prepayid"),
                    uri.getQueryParameter("noncestr"), uri.getQueryParameter("timestamp"),
                    uri.getQueryParameter("package"), uri.getQueryParameter("sign"), new PayCallback() {
                        @Override
                        public void onResult(final PayResult result) {
                            // Code 0 counts as success, and any other code as failure; the
                            // listener is called 250 ms later through RnUtils.postDelayed rather
                            // than inside the PayBox callback.
                            final boolean success = (result.code == 0);
                            RnUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (success) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onFailure();
                                    }
                                }
                            }, 250);
                        }
                    });
        } else {
            ToastUtils2.show("您的设备没有安装微信");
        }
    }
}
