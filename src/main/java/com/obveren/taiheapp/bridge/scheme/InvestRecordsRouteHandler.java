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
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.fragment.lianlian.MyFinancialFragment2;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;

import io.reactivex.annotations.NonNull;

/**
 * 投资记录
 */
@Host(host = "to_invest_records")
@Scheme(scheme = "taihe")
public class InvestRecordsRouteHandler implements UriHandler {
    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable final Context context) {

        if (UserPrefs.isUserLoggedIn()) {
            openInvestRecords(context);

        } else {
            BridgeActivity.launch(new SimpleBridgeActivityCallback() {

                @Override public void onCreate(final BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.toLogin(activity);
                }

                @Override public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {

                    if (UserPrefs.isUserLoggedIn()) {
                        // The bridge activity is used as the context here. It is finished on the
                        // next line, right after the migration check is started.
                        openInvestRecords(activity);
                    }
                    activity.finish();
                }
            });
        }
        return true;
    }

    private void openInvestRecords(@Nullable final Context context) {
        // A new LoadingDialog2 is built for each call and handed to the migration check to manage.
        AuthDataMigrationDialog.checkDataMigration(context, new LoadingDialog2(context), false, true, new SafeRunnable() {
            @Override public void runWithExceptionCaught() throws Exception {
                FragmentHostActivity.startFragment(context, MyFinancialFragment2.newInstance());
            }
        });
    }

}
