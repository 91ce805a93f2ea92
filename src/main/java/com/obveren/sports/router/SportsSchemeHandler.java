/*
 * Opens the step-counting screen from a routed URI and adds a login step when no user is logged
 * in.
 */
package com.obveren.sports.router;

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
import com.obveren.sports.SportsHostActivity;
import com.obveren.sports.ui.MainFragment;

import io.reactivex.annotations.NonNull;

/**
 * 打开计步页面，未登录时先登录再跳转
 */
@Host(host = SchemeConstants.HOST)
@Scheme(scheme = SchemeConstants.PATH)
public class SportsSchemeHandler implements UriHandler {
  @Override
  public boolean handle(@NonNull Uri uri, @Nullable Context context) {
    // Logged-in users go straight to the host activity with a fresh MainFragment.
    if (UserPrefs.isUserLoggedIn()) {
      SportsHostActivity.start(context, MainFragment.newInstance());
    } else {
      // Otherwise a bridge activity is launched to start the login flow and receive its result, so
      // the login has an activity to return to.
      BridgeActivity.launch(new BridgeActivityCallback() {
        @Override
        public void onCreate(BridgeActivity bridgeActivity) {
          super.onCreate(bridgeActivity);

          LoginNavigator.startForResult(bridgeActivity);
        }

        @Override
        public void onActivityResult(BridgeActivity bridgeActivity, int requestCode, Intent data) {
          // The login state is checked again rather than any result code, so a cancelled or failed
          // login only closes the bridge.
          if (UserPrefs.isUserLoggedIn()) {
            SportsHostActivity.start(bridgeActivity, MainFragment.newInstance());
          }
          // The bridge is finished in both cases, so it never stays on screen.
          bridgeActivity.finish();
        }
      });
    }
    // Returns true whether or not the user ends up logged in, reporting the URI as handled.
    return true;
  }
}
