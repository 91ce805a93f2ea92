/*
 * Handles links with host "giftCustom" under scheme "trc" by starting GiftCustomFragment in
 * FragmentHostActivity. A logged-in user gets the page at once. Otherwise a BridgeActivity shows
 * the login page and, when it returns, opens the page only if a login happened, then finishes
 * itself. Nothing from the link's query is used, and the method always reports the link as
 * handled.
 */
package com.obveren.shopping.routing.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.shopping.component.giftcustom.GiftCustomFragment;

import io.reactivex.annotations.NonNull;

@Host(host = "giftCustom")
@Scheme(scheme = "trc")
public class GiftCustomHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, final @Nullable Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            openGiftCustomPage(context);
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
                    // Login is checked again because the login page can be closed without logging
                    // in. The bridge activity is then finished whether or not the page was opened.
                    if (UserPrefs.isUserLoggedIn()) {
                        openGiftCustomPage(activity);
                    }

                    activity.finish();
                }
            });
        }

        return true;
    }

    /**
     * The fragment is created with no arguments, so every link with this host leads to the same
     * page.
     */
    private void openGiftCustomPage(@Nullable Context context) {
        FragmentHostActivity.startFragment(context, GiftCustomFragment.newInstance());
    }
}
