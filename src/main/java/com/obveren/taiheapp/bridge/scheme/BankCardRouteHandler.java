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
import com.obveren.taiheapp.module.finance.fragment.BankCardFragment;

import io.reactivex.annotations.NonNull;

@Host(host = "to_bank_card")
@Scheme(scheme = "taihe")
public class BankCardRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable final Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            BankCardFragment fragment = BankCardFragment.newInstance();
            FragmentHostActivity.startFragment(context, fragment);
        } else {
            BridgeActivity.launch(new SimpleBridgeActivityCallback() {

                @Override public void onCreate(final BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.toLogin(activity);
                }

                // The login outcome is read from UserPrefs, not from requestCode or data.
                @Override public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        BankCardFragment fragment = BankCardFragment.newInstance();
                        // The bridge activity, not the original context, starts the fragment here,
                        // since this runs after login inside the bridge.
                        FragmentHostActivity.startFragment(activity, fragment);
                    }
                    // This finishes whether or not login succeeded, so the bridge never stays
                    // behind the bank card screen.
                    activity.finish();
                }
            });
        }
        return true;
    }
}
