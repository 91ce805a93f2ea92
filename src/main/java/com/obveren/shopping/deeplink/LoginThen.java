/*
 * Runs a page-opening step only for a logged-in user. If the user is logged out, it first shows
 * login through a bridge activity and opens the page on return only if login succeeded. Subclasses
 * supply open(), and callers call run().
 */
package com.obveren.shopping.deeplink;

import android.content.Context;
import android.content.Intent;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;

/**
 * 已登录时直接打开页面，否则先登录，登录成功后再打开（与 routing.handlers 中的做法相同）
 */
abstract class LoginThen {

    abstract void open(Context context);

    void run(Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            open(context);
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    // The login screen is launched from the bridge activity, so its result comes
                    // back to onActivityResult below.
                    super.onCreate(activity);
                    LoginNavigator.navigateToLogin(activity);
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                    // The login state is checked again, not the result code: a cancelled login
                    // opens nothing. open runs before finish so the bridge activity is still a
                    // valid context for starting the page.
                    if (UserPrefs.isUserLoggedIn()) {
                        open(activity);
                    }
                    activity.finish();
                }
            });
        }
    }
}
