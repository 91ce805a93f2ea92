package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.SimpleBridgeActivityCallback;

import io.reactivex.annotations.NonNull;

/**
 * 论坛意见反馈
 */
@Host(host = "bbs_feedback")
@Scheme(scheme = "taihe")
public class BbsFeedbackRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable final Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            // The same forum address is repeated in onActivityResult below; both must be changed
            // together.
            UrlRouter.open(context, "https://community.example/forum.php?mod=forumdisplay&fid=48");
        } else {
            BridgeActivity.launch(new SimpleBridgeActivityCallback() {

                @Override
                public void onCreate(final BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.toLogin(activity);
                }

                @Override
                public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        UrlRouter.open(activity, "https://community.example/forum.php?mod=forumdisplay&fid=48");
                    }
                    // This finishes in both outcomes, so a cancelled login just closes the bridge.
                    activity.finish();
                }
            });
        }
        return true;
    }
}
