/*
 * Handles the to_account_manager URI by opening the account detail fragment behind the
 * data-migration check. A logged-in user gets the page straight away on the given context.
 * Otherwise a bridge activity is started: it launches login in onCreate and, when a result comes
 * back, opens the page only if login succeeded, then finishes itself. handle returns true on both
 * paths.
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
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.module.finance.fragment.invest.AccountDetailFragment;

@Host(value = "to_account_manager")
@Scheme(value = "taihe")
public class AccountManagerScheme implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull Uri uri, @android.support.annotation.Nullable final Context context) {
        if (UserPrefs.isUserLoggedIn()) {
            openInvestPage(context);
        } else {
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity bridgeActivity) {
                    super.onCreate(bridgeActivity);
                    LoginNavigator.startLogin(bridgeActivity);
                }

                @Override
                public void onActivityResult(BridgeActivity bridgeActivity, int requestCode, Intent data) {
                    // Login state is read again here instead of from the request code or intent,
                    // so cancelling login just finishes the bridge without opening the page.
                    if (UserPrefs.isUserLoggedIn()) openInvestPage(bridgeActivity);
                    bridgeActivity.finish();
                }
            });
        }

        return true;
    }


    private void openInvestPage(Context context) {
        // The fragment is started only from the runnable handed to the migration check, never
        // directly.
        AuthDataMigrationDialog.checkDataMigration(context, new LoadingDialog2(context), false, true, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                FragmentHostActivity.startFragment(context, AccountDetailFragment.newInstance());
            }
        });
    }
}
