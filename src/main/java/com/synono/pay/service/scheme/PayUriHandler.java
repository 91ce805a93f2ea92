package com.synono.pay.service.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.module.pay.pandora.PayCallback;
import com.synono.pay.module.pay.pandora.PayResult;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ToastUtils2;

import io.reactivex.annotations.NonNull;

/**
 * 支付的uri处理器
 */
@Host(host = "pay_by_cashier_desk")
@Scheme(scheme = "trc")
public class PayUriHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            // The caller's context is passed as is. If it is not an Activity, dealDirectly only
            // shows a toast.
            dealDirectly(uri, context);
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity act) {
                    super.onCreate(act);
                    LoginNavigator.startLogin(act);
                }

                @Override
                public void onActivityResult(BridgeActivity act, int requestCode, Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        // On this path the bridge activity is the context used for payment.
                        dealDirectly(uri, act);
                    }
                    act.finish();
                }
            });
        }

        return true;
    }

    private void dealDirectly(@NonNull Uri uri, @Nullable Context context) {
        if (context instanceof Activity) {
            // Each parameter is null when absent from the URI and reaches PayBox.pay without
            // checks; payId is final so the result callback can post it.
            final String payId = uri.getQueryParameter("payId");//支付id
            String loanPeriods = uri.getQueryParameter("loanPeriods");//分期期数
            String successUrl = uri.getQueryParameter("successUrl");//支付成功跳转的url
            // Initialised before each payment with the account name and token current at this
            // call.
            PayBox.init(context, UserPrefs.getLoginAcctName(),
                "YOUR_PAYBOX_APP_ID", "YOUR_PAYBOX_APP_KEY",
                "YOUR_WECHAT_APP_ID", "trc", UserPrefs.getUserToken());
            PayBox.pay((Activity) context, payId, loanPeriods, successUrl, new PayCallback() {
                @Override
                public void onResult(PayResult result) {
                    // 这些结果码均视为已扣款成功
                    switch (result.code) {
                        // Example: code 4 falls in this group and posts status 100 with the
                        // success message and result.useEcard, while code 1 goes to default and
                        // posts 101 with false.
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            // Both branches post with first argument 3 and the payId; they differ
                            // only in status 100 versus 101, the message, and the last flag.
                            EventBus.getInstance().post(3, payId, 100, "支付成功", result.useEcard);
                            break;
                        default:
                            // Any code not listed above, including unknown ones, is treated as
                            // failure or cancellation, and the card flag is always false here.
                            EventBus.getInstance().post(3, payId, 101, "支付失败或用户取消", false);
                    }
                }
            });
        } else {
            // Reached when the context is null or not an Activity; no payment is started and
            // nothing is posted.
            ToastUtils2.show("Context必需是Activity");
        }
    }

}
