/*
 * Handles links with host "getCouponBag" under scheme "trc" by opening CouponBagFragment inside
 * FragmentHostActivity, passing the link's type query parameter. A logged-in user sees it at once.
 * Otherwise a BridgeActivity shows the login page and, once that returns, opens the bag only if
 * login succeeded. The Uri is final so the login callback can still read it later.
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
import com.obveren.shopping.component.coupon.CouponBagFragment;

import io.reactivex.annotations.NonNull;

@Host(host = "getCouponBag")
@Scheme(scheme = "trc")
public class CouponBagHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, final @Nullable Context context) {
        if (UserPrefs.isUserLoggedIn()) {
                openCouponBag(context, uri);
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
                    // Checked again because the login page can return without a login. The bridge
                    // finishes either way.
                    if (UserPrefs.isUserLoggedIn()) {
                            openCouponBag(activity, uri);
                    }

                    activity.finish();
                }
            });
        }

        return true;
    }

    private void openCouponBag(@Nullable Context context, @NonNull Uri uri) {
        String type = uri.getQueryParameter("type");
        // A missing type parameter becomes an empty string, so the fragment is never given null.
        // For example, a link with no ?type passes "".
        type = (type == null) ? "" : type;

        FragmentHostActivity.startFragment(context, CouponBagFragment.newInstance(type));
    }
}
