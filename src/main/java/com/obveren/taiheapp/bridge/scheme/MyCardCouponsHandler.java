package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.finance.fragment.cunguan.beijing.invest.MyCouponFragment;

/**
 * 我的卡券Handler
 */
@Host(host = "to_myCardCoupons")
@Scheme(scheme = "taihe")
public class MyCardCouponsHandler implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @Nullable final Context context) {
        if (!UserPrefs.isUserLoggedIn()) {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.navigateToLogin(activity);
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        // Passes the context captured from handle, not the bridge activity, so the
                        // fragment host starts from the original caller's context.
                        openCardCoupons(uri, context);
                    }
                    // Finishes whether or not login succeeded, so a declined login leaves the user
                    // where they were.
                    activity.finish();
                }
            });
        } else {
            openCardCoupons(uri, context);
        }
        // Returns true on both paths, including the path where the coupons open later from the
        // login result.
        return true;
    }

    private void openCardCoupons(@io.reactivex.annotations.NonNull final Uri uri, @Nullable final Context context) {
        FragmentHostActivity.startFragment(context, MyCouponFragment.newInstance());
    }
}
