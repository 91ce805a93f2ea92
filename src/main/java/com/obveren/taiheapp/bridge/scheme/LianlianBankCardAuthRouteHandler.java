package com.obveren.taiheapp.bridge.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obveren.account.LoginActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.SimpleBridgeActivityCallback;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;

import io.reactivex.annotations.NonNull;

/**
 * 银行卡认证
 */
@Host(host = "to_lianlian_account_authentication_select_bankCard")
@Scheme(scheme = "taihe")
public class LianlianBankCardAuthRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable final Context context) {


        BridgeActivity.launch(new SimpleBridgeActivityCallback() {

            @Override public void onCreate(final BridgeActivity activity) {
                super.onCreate(activity);
                if (UserPrefs.isUserLoggedIn()) {
                    openBankCardSelect(uri, activity);
                }
                else {
                    // The login intent is built from the outer context but started from the
                    // bridge, so its result comes back to this callback. Request code 0 is not
                    // checked there.
                    activity.startActivityForResult(LoginActivity.createIntent(context), 0);
                }
            }

            @Override public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {
                // Any login result is judged only by UserPrefs, so a back press from login ends in
                // finish.
                if (UserPrefs.isUserLoggedIn()) {
                    openBankCardSelect(uri, activity);
                }
                else {
                    activity.finish();
                }
            }
        });

        return true;
    }

    private void openBankCardSelect(@NonNull final Uri uri, @Nullable final Activity activity) {
        // Casting null to Fragment picks the ensureRealNameVerified overload that takes a
        // Fragment. uri is not read.
        AccountGate.ensureRealNameVerified(new LoadingDialog2(activity), activity, (Fragment) null);
    }


}
