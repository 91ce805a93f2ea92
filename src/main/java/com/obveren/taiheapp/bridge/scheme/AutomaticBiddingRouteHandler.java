package com.obveren.taiheapp.bridge.scheme;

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
import com.obveren.core.base.SimpleBridgeActivityCallback;
import com.obveren.finance.fragment.lianlian.AutoBidFragment;

import io.reactivex.annotations.NonNull;

/**
 * 自动投标
 */
@Host(host = "to_automaticBidding")
@Scheme(scheme = "taihe")
public class AutomaticBiddingRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable final Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            AutoBidFragment fragment = AutoBidFragment.newInstance();
            FragmentHostActivity.startFragment(context, fragment);
        } else {
            // The bridge exists only for the login round trip; the logged-in branch above never
            // creates one.
            BridgeActivity.launch(new SimpleBridgeActivityCallback() {

                @Override
                public void onCreate(final BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.toLogin(activity);
                }

                @Override
                public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        // A new fragment is built here because the logged-in branch in handle did
                        // not run.
                        AutoBidFragment fragment = AutoBidFragment.newInstance();
                        FragmentHostActivity.startFragment(activity, fragment);
                    }
                    // This runs whether or not login succeeded, so a cancelled login just closes
                    // the bridge.
                    activity.finish();
                }
            });
        }
        return true;
    }
}
