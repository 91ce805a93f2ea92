package com.obveren.taiheapp.bridge.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.service.login.LoginNavigator;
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

import io.reactivex.annotations.NonNull;

/**
 * 自动投标
 */
@Host(host = "to_autopay")
@Scheme(scheme = "taihe")
public class AutoPayRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable final Context context) {

        // The bridge is created even for a logged-in user, because openAutoPay needs an Activity
        // to start from and to finish.
        BridgeActivity.launch(new SimpleBridgeActivityCallback() {

            @Override public void onCreate(final BridgeActivity activity) {
                super.onCreate(activity);
                if (UserPrefs.isUserLoggedIn()) {
                    openAutoPay(uri, activity);
                }
                else {
                    LoginNavigator.toLogin(activity);
                }
            }

            // requestCode and data are not read. Only the stored login flag decides, so a
            // cancelled login ends in finish.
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

    private void openAutoPay(@NonNull final Uri uri, @Nullable final Activity activity) {
        // The launch and finish happen only inside this runnable, so the bridge stays open until
        // AccountGate runs it.
        AccountGate.ensureAuthenticated(new SafeRunnable() {
            @Override public void runWithExceptionCaught() {
                final Intent intent = InvestDetailActivity.createAutoBuyIntent(activity, true);
                activity.startActivity(intent);
                // Finishing after startActivity takes the bridge off the stack once the detail
                // screen is on top.
                activity.finish();
            }
        }, false, false, false, new LoadingDialog2(activity), activity, null);
    }

}
