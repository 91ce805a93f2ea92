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
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.SimpleBridgeActivityCallback;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;

import io.reactivex.annotations.NonNull;

/**
 * 投资详情
 */
@Host(host = "to_invest_detail")
@Scheme(scheme = "taihe")
public class InvestDetailRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable final Context context) {

        // Other types skip the login gate even when the user is logged out.
        if ("2".equals(uri.getQueryParameter("type")) && !UserPrefs.isUserLoggedIn()) {
            BridgeActivity.launch(new SimpleBridgeActivityCallback() {

                @Override public void onCreate(final BridgeActivity activity) {
                    super.onCreate(activity);
                    LoginNavigator.toLogin(activity);
                }

                @Override public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {
                    // Login success is read from UserPrefs, not from requestCode or data.
                    if (UserPrefs.isUserLoggedIn()) {
                        openInvestDetail(uri, activity);
                    }
                    // This finishes right after openInvestDetail is called, without waiting for
                    // the migration check to start the detail screen.
                    activity.finish();
                }});

        } else {
            openInvestDetail(uri, context);

        }
        return true;
    }

    private void openInvestDetail(@NonNull final Uri uri, @Nullable final Context context) {
        AuthDataMigrationDialog.checkDataMigration(context, new LoadingDialog2(context), false, true, new SafeRunnable() {
            @Override public void runWithExceptionCaught() throws Exception {
                // Type "5" takes its id from term and its last argument from trcProductUrl. Every
                // other type uses itemId and loanInfoType.
                if (uri.getQueryParameter("type").equals("5")) {
                    context.startActivity(
                            InvestDetailActivity.createIntent(context, uri.getQueryParameter("term"),
                                    uri.getQueryParameter("type"), uri.getQueryParameter("trcProductUrl")));
                } else {
                    context.startActivity(
                            InvestDetailActivity.createIntent(context, uri.getQueryParameter("itemId"),
                                    uri.getQueryParameter("type"), uri.getQueryParameter("loanInfoType")));
                }
            }
        });
    }

}
