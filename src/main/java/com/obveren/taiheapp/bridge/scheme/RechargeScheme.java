/*
 * Handles the to_recharge URI, always through a bridge activity. On creation it either runs the
 * recharge flow at once for a logged-in user or launches login. After a result it runs the flow if
 * the user is now logged in and finishes the bridge otherwise. The flow itself is a single
 * AccountGate.ensureAuthenticated call with a loading dialog built on the bridge activity.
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
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;

@Host(value = "to_recharge")
@Scheme(value = "taihe")
public class RechargeScheme implements UriHandler {


    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @android.support.annotation.Nullable Context context) {
        BridgeActivity.start(new BridgeActivityCallback() {
            @Override
            public void onCreate(BridgeActivity bridgeActivity) {
                // The login check happens inside the bridge, so even an already logged-in request
                // passes through the bridge activity.
                if (UserPrefs.isUserLoggedIn()) {
                    openRechargePage(uri, bridgeActivity);
                } else {
                    LoginNavigator.startLogin(bridgeActivity);
                }
            }

            @Override
            public void onActivityResult(BridgeActivity bridgeActivity, int requestCode, Intent data) {
                if (UserPrefs.isUserLoggedIn()) {
                    openRechargePage(uri, bridgeActivity);
                } else {
                    bridgeActivity.finish();
                }
            }
        });
        return true;
    }



    private void openRechargePage(@io.reactivex.annotations.NonNull final Uri uri, @android.support.annotation.Nullable final Activity activity) {
        // The runnable argument is null, so no follow-up is supplied from this class, and the
        // bridge activity is not finished on this path.
        AccountGate.ensureAuthenticated(null, false, true, false, new LoadingDialog2(activity), activity, null);
    }
}
