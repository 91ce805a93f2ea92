/*
 * Handles links with host "manageIdCard" under scheme "trc" by opening IdCardActivity in
 * "manage_page" mode. Logged-in users go straight there. Others first see the login page through a
 * BridgeActivity, and the page opens afterwards only if they logged in. The link's parameters are
 * not used, and the link is always reported as handled.
 */
package com.obveren.shopping.routing.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.shopping.component.idcard.IdCardActivity;

import io.reactivex.annotations.NonNull;

@Host(host = "manageIdCard")
@Scheme(scheme = "trc")
public class ManageIdCardHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, final @Nullable Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            openIdCardManagePage(context);
        } else {
            // Show the login page first and continue once it returns
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);

                    LoginNavigator.navigateToLogin(activity);
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                    // Re-checked because the login page can close without a login. The bridge
                    // activity is finished after the check in every case.
                    if (UserPrefs.isUserLoggedIn()) {
                        openIdCardManagePage(activity);
                    }

                    activity.finish();
                }
            });
        }

        return true;
    }

    private void openIdCardManagePage(@Nullable Context context) {
        // Unlike the select page, no status comes from the link. An empty string is passed in its
        // place.
        Intent intent = IdCardActivity.createIntent(
                context,
                "manage_page",
                "");
        context.startActivity(intent);
    }
}
