package com.synono.pay.service.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.synono.pay.module.pay.pandora.PayBox;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.AppContext;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.util.ErrorReporter;

import io.reactivex.annotations.NonNull;

/**
 * 绑定卡的uri处理器
 */
@Host(host = "bind_ecard")
@Scheme(scheme = "trc")
public class BindEcardUriHanlder implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        // Read before the login check and held final so the callback can still use it after login.
        // A missing parameter gives null, which is passed on unchanged.
        final String ecardNo = uri.getQueryParameter("ecardNo");
        if (UserPrefs.isUserLoggedIn()) {
            dealDirectly(context, ecardNo);
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity act) {
                    super.onCreate(act);
                    LoginNavigator.startLogin(act);
                }

                @Override
                public void onActivityResult(BridgeActivity act, int requestCode, Intent data) {
                    // The login state is checked again because the login screen may have been left
                    // without logging in.
                    if (UserPrefs.isUserLoggedIn()) {
                        dealDirectly(act, ecardNo);
                    }
                    act.finish();
                }
            });
        }

        // Returns true on both paths.
        return true;
    }

    private void dealDirectly(@Nullable Context context, String ecardNo) {
        try {
            // Re-initialises PayBox with the account name and token current at this call.
            PayBox.init(context, UserPrefs.getLoginAcctName(),
                "YOUR_PAYBOX_APP_ID", "YOUR_PAYBOX_APP_KEY",
                "YOUR_WECHAT_APP_ID", "trc", UserPrefs.getUserToken());
            // A context that is not an Activity is replaced by AppContext's current activity
            // before the cast.
            PayBox.toBindEcard((Activity) (context instanceof Activity ? context : AppContext.getCurrentActivity()), ecardNo);
        } catch (Exception e) {
            // Any exception here, including one from the cast, is reported to ErrorReporter
            // instead of propagating to the router.
            ErrorReporter.report(e);
        }
    }

}
