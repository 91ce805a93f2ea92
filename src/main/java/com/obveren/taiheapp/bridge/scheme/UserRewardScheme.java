/*
 * Handles the to_user_reward URI by opening the invite rewards fragment in a fragment host
 * activity. A logged-in user gets it at once on the given context. Otherwise a bridge activity
 * launches login in onCreate. On the result it opens the fragment if the user is now logged in and
 * then finishes itself. handle returns true in all cases.
 */
package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.taiheapp.module.finance.fragment.invite.InviteRewardsFragment;

@Host(value = "to_user_reward")
@Scheme(value = "taihe")
public class UserRewardScheme implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull Uri uri, @android.support.annotation.Nullable final Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            FragmentHostActivity.startFragment(context, InviteRewardsFragment.newInstance());
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity bridgeActivity) {
                    super.onCreate(bridgeActivity);
                    LoginNavigator.startLogin(bridgeActivity);
                }

                @Override
                public void onActivityResult(BridgeActivity bridgeActivity, int requestCode, Intent data) {
                    // Login state is re-read instead of using the request code or intent, so a
                    // cancelled login closes the bridge without opening the rewards page.
                    if (UserPrefs.isUserLoggedIn()) {
                        FragmentHostActivity.startFragment(bridgeActivity, InviteRewardsFragment.newInstance());
                    }
                    bridgeActivity.finish();
                }
            });
        }
        return true;
    }
}
