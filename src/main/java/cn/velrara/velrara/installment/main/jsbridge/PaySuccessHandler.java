/*
 * On the jsbridge URL with host paySDK_pay_success, posts a payment result with code 11 on
 * INSTALLMENT_PAY_RESULT_CALLBACK, then finishes the hosting Activity and returns true.
 */
package cn.velrara.velrara.installment.main.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.synono.pay.common.config.Actions;
import com.synono.pay.module.pay.pandora.PayResult;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.core.eventbus.EventBus;

public class PaySuccessHandler implements UrlInterceptor {
    /**
     * One instance is reused: each match overwrites code and msg and posts the same object.
     */
    private PayResult payResult = new PayResult(11,"支付成功");

    @Override
    public boolean consume(WebView view, Uri uri) {
        boolean result = false;
        if ("jsbridge".equals(uri.getScheme()) && "paySDK_pay_success".equals(uri.getHost())) {
            this.payResult.code = 11;
            this.payResult.msg = "口袋钱包支付成功";
            EventBus.getInstance().post(Actions.INSTALLMENT_PAY_RESULT_CALLBACK,this.payResult);
            ((Activity)view.getContext()).finish();
            result = true;
        }
        return result;
    }
}
