package com.obveren.taiheapp.bridge.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.aa;

import com.obveren.base.navigation.action.common.LoginNavigator;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.SimpleBridgeActivityCallback;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;

import io.reactivex.annotations.e;

/**
 * 自动投标
 */
@Host(host = "to_autopay")
@Scheme(scheme = "taihe")
public class AutoPayRouteHandler implements UriHandler {

    @Override
    public boolean handle(@e final Uri uri, @aa final Context context) {

        BridgeActivity.launch(new SimpleBridgeActivityCallback() {

            @Override public void onResume(final BridgeActivity activity) {
                if (UserPrefs.isUserLoggedIn()) {
                    openAutoPay(uri, activity);
                }
                else {
                    LoginNavigator.toLogin(activity);
                }
            }

            @Override public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {
                if (UserPrefs.isUserLoggedIn()) {
                    openAutoPay(uri, activity);
                }
                else {
                    activity.finish();
                }
            }
        });

        return true;
    }

    private void openAutoPay(@e final Uri uri, @aa final Activity activity) {
        AccountGate.checkAccountAndRun(new SafeRunnable() {
            @Override public void runWithExceptionCaught() {
                final Intent intent = InvestDetailActivity.createAutoBuyIntent(activity, true);
                activity.startActivity(intent);
                activity.finish();
            }
        }, false, false, false, new LoadingDialog2(activity), activity, null);
    }

}
