/*
 * Handles links with host "getAddressInfo" under scheme "trc" by opening AddressActivity in its
 * "select_page" mode. A logged-in user goes straight there. Otherwise a BridgeActivity shows the
 * login page and, when that returns, opens the page only if the user is now logged in. Calls
 * coming from a WebViewActivity are declined.
 */
package com.obveren.shopping.routing.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.shopping.component.address.AddressActivity;

import io.reactivex.annotations.NonNull;

@Host(host = "getAddressInfo")
@Scheme(scheme = "trc")
public class AddressInfoHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, final @Nullable Context context) {
        // Not handled when called from a web view
        if (context instanceof WebViewActivity) {
            return false;
        }

        if (UserPrefs.isUserLoggedIn()) {
            openAddressSelectPage(context);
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
                    // Login status is checked again because the login page can return without a
                    // login. The bridge finishes in both cases so it does not stay on screen.
                    if (UserPrefs.isUserLoggedIn()) {
                        openAddressSelectPage(activity);
                    }

                    activity.finish();
                }
            });
        }

        return true;
    }

    /**
     * Receives either the original context or the bridge activity. startActivity is called on it
     * directly, so a null context cannot be used here.
     */
    private void openAddressSelectPage(@Nullable Context context) {
        Intent intent = AddressActivity.createIntent(context, "select_page");
        context.startActivity(intent);
    }
}
