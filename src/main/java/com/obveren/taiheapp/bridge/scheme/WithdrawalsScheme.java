/*
 * Handles the to_withdrawals URI through a bridge activity. On resume a logged-in user enters the
 * withdrawals chain and other users are sent to login, and a result after login runs the chain or
 * finishes the bridge. The chain is two AccountGate steps that share one loading dialog and the
 * bridge activity: ensureAuthenticated runs first, and its runnable then calls
 * ensureRealNameVerified.
 */
package com.obveren.taiheapp.bridge.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;

@Host(value = "to_withdrawals")
@Scheme(value = "taihe")
public class WithdrawalsScheme implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @android.support.annotation.Nullable Context context) {
        BridgeActivity.start(new BridgeActivityCallback() {

            @Override
            public void onResume(BridgeActivity bridgeActivity) {
                // Login is checked on resume rather than in onCreate, and the context-taking login
                // entry point is used.
                if (UserPrefs.isUserLoggedIn()) {
                    openWithdrawalsPage(uri, bridgeActivity);
                } else {
                    LoginNavigator.startLoginWithContext((Context) bridgeActivity);
                }
            }

            @Override
            public void onActivityResult(BridgeActivity bridgeActivity, int requestCode, Intent data) {
                if (UserPrefs.isUserLoggedIn()) {
                    openWithdrawalsPage(uri, bridgeActivity);
                } else {
                    bridgeActivity.finish();
                }
            }
        });
        return true;
    }


    private void openWithdrawalsPage(@io.reactivex.annotations.NonNull final Uri uri, @android.support.annotation.Nullable final Activity activity) {
        final LoadingDialog2 dialog = new LoadingDialog2(activity);
        // Real-name verification is reached only through this runnable, so it comes after
        // authentication and reuses the same dialog and activity.
        AccountGate.ensureAuthenticated(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                AccountGate.ensureRealNameVerified(dialog, activity, null);
            }
        }, true, false, false, dialog, activity, null);
    }
}
