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
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.fragment.lianlian.EarnsFragment;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;

/**
 * 收益页Handler
 */
@Host(host = "to_myIncome")
@Scheme(scheme = "taihe")
public class MyIncomeHandler implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @Nullable final Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            openIncome(context);
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.navigateToLogin(activity);
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        // Called before finish on the next line, so the migration check starts
                        // from the bridge activity while it is still in use.
                        openIncome(activity);
                    }
                    // Runs after a failed login too, so declining login just closes the bridge.
                    activity.finish();
                }
            });
        }
        return true;
    }

    private void openIncome(@Nullable final Context context) {
        // The earnings fragment opens only if checkDataMigration invokes this runnable. The dialog
        // and the fragment start both use the same context that was passed in.
        AuthDataMigrationDialog.checkDataMigration(context, new LoadingDialog2(context), false, true, new SafeRunnable() {

            @Override
            public void runWithExceptionCaught() throws Exception {
                FragmentHostActivity.startFragment(context, EarnsFragment.newInstance());
            }
        });
    }
}
