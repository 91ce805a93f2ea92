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
import com.obveren.finance.fragment.lianlian.BackBillFragment;

import io.reactivex.annotations.NonNull;

/**
 * 回款详情
 */
@Host(host = "to_invest_back")
@Scheme(scheme = "taihe")
public class InvestBackRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable final Context context) {

        if (!UserPrefs.isUserLoggedIn()) {
            BridgeActivity.launch(new SimpleBridgeActivityCallback() {

                @Override
                public void onCreate(final BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.toLogin(activity);
                }

                @Override
                public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {

                    // requestCode and data are ignored; the stored login flag decides.
                    if (UserPrefs.isUserLoggedIn()) {
                        // The original context from handle is passed here, not the bridge
                        // activity, so the fragment opens from the caller's context.
                        openLianlianRecharge(uri, context);
                    }
                    // The bridge finishes whether or not login succeeded.
                    activity.finish();
                }
            });

        } else {
            openLianlianRecharge(uri, context);
        }
        return true;
    }

    /**
     * uri is accepted but not read; only a new BackBillFragment is started.
     */
    private void openLianlianRecharge(@NonNull final Uri uri, @Nullable final Context context) {
        BackBillFragment fragment = BackBillFragment.newInstance();
        FragmentHostActivity.startFragment(context, fragment);
    }
}
