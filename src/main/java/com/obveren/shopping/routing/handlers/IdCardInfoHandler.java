/*
 * Handles links with host "getIdCardInfo" under scheme "trc" by opening IdCardActivity in
 * "select_page" mode with the link's status query parameter. Links from a WebViewActivity are
 * declined. Links with no status are accepted but open nothing. Otherwise the page opens directly
 * for a logged-in user, or after a login page shown through a BridgeActivity.
 */
package com.obveren.shopping.routing.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.shopping.component.idcard.IdCardActivity;

import io.reactivex.annotations.NonNull;

@Host(host = "getIdCardInfo")
@Scheme(scheme = "trc")
public class IdCardInfoHandler implements UriHandler {

    /**
     * Written by handle before either opening path runs, and read when the intent is built,
     * including later from the login callback.
     */
    private String status;

    @Override
    public boolean handle(@NonNull final Uri uri, final @Nullable Context context) {
        // Not handled when called from a web view
        if (context instanceof WebViewActivity) {
            return false;
        }

        status = uri.getQueryParameter("status");
        // An empty or missing status returns true without opening anything, so such a link is
        // consumed with no visible effect.
        if (TextUtils.isEmpty(status)){
            return true;
        }

        if (UserPrefs.isUserLoggedIn()) {
            openIdCardSelectPage(context);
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
                    // Checked again because the user may leave the login page without logging in.
                    // The bridge activity finishes in both cases.
                    if (UserPrefs.isUserLoggedIn()) {
                        openIdCardSelectPage(activity);
                    }

                    activity.finish();
                }
            });
        }

        return true;
    }

    private void openIdCardSelectPage(@Nullable Context context) {
        Intent intent = IdCardActivity.createIntent(
                context,
                "select_page",
                status);
        context.startActivity(intent);
    }
}
