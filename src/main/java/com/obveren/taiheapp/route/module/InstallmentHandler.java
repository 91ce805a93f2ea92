package com.obveren.taiheapp.route.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.base.AppContext;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.util.ErrorReporter;

/**
 * 分期入口
 */
@Host(
        host = "installment")
@Scheme(
        scheme = "trc")
public class InstallmentHandler implements UriHandler {


    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @Nullable final Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            startInstallment(context);
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.navigateToLogin(activity);
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        // Starts from the bridge activity before it finishes, so the activity
                        // check in startInstallment uses the bridge itself.
                        startInstallment(activity);
                    }
                    activity.finish();
                }
            });
        }
        return true;
    }

    private void startInstallment(@Nullable final Context context) {
        try {
            // Initialised on every entry, so the current account name and token are passed each
            // time the flow opens.
            PayBox.init(context,
                    UserPrefs.getLoginAcctName(),
                    "YOUR_PAYBOX_APP_KEY",
                    "YOUR_PAYBOX_APP_SECRET",
                    "YOUR_WECHAT_APP_ID",
                    "trc",
                    UserPrefs.getUserToken());
            // PayBox is given an Activity. A non-activity or null context fails the instanceof
            // test, so the top activity from AppContext is used instead.
            PayBox.toInstallment((Activity) (context instanceof Activity ? context : AppContext.getTopActivity()));
        } catch (Exception e) {
            // Any exception from initialisation or launch is reported and swallowed, so handle
            // still returns true.
            ErrorReporter.report(e);
        }
    }
}
