/*
 * Handles links with host "share_earn_money" under scheme "trc" by fetching split-commission data
 * through HttpManager and, on success, opening SplitCommissionFragment with it. A non-cancelable
 * loading dialog is shown while the request runs and is dismissed on both success and error. An
 * error opens nothing. Users who are not logged in first see the login page through a
 * BridgeActivity, and the fetch starts only if login then succeeded.
 */
package com.obveren.shopping.routing.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.model.bean.SplitCommissionModel;
import com.obveren.shopping.model.request.CommissionApi;
import com.obveren.shopping.component.splitcommission.SplitCommissionFragment;

import io.reactivex.annotations.NonNull;

@Host(host = "share_earn_money")
@Scheme(scheme = "trc")
public class ShareEarnMoneyHandler  implements UriHandler {
    /**
     * Created anew on each page opening and dismissed from the HTTP callback. The field holds only
     * the most recently created dialog.
     */
    private LoadingDialog2 progressDialog;


    @Override
    public boolean handle(@NonNull final Uri uri, final @Nullable Context context) {

        if (UserPrefs.isUserLoggedIn()) {
            openShareEarnMoneyPage(context);
        }else {
            // Show the login page first and continue once it returns
            BridgeActivity.start(new BridgeActivityCallback() {
                @Override
                public void onCreate(BridgeActivity activity) {
                    super.onCreate(activity);

                    LoginNavigator.navigateToLogin(activity);
                }

                @Override
                public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                    if (UserPrefs.isUserLoggedIn()) {
                        // This passes the context originally given to handle, not the bridge
                        // activity. The dialog and fragment therefore use that context, while the
                        // bridge finishes right after.
                        openShareEarnMoneyPage(context);
                    }

                    activity.finish();
                }
            });
        }

        return true;
    }

    private void openShareEarnMoneyPage(@Nullable final Context context) {

        progressDialog = new LoadingDialog2(context);
        // The user cannot cancel the dialog while the request is in flight. Only the two callbacks
        // below close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        HttpManager.request(CommissionApi.getSplitCommission(), new HttpCallback<SplitCommissionModel>() {
            @Override
            public void onSuccess(SplitCommissionModel data) {
                progressDialog.dismiss();

                // The fetched model is handed straight to the fragment, so the page opens only
                // after the data has arrived.
                FragmentHostActivity.startFragment(context, SplitCommissionFragment.newInstance(data));
            }

            @Override
            public void onError(ServerResultCode resultCode, String message) {
                // On error the dialog is closed and nothing else happens. The result code and
                // message are not shown.
                progressDialog.dismiss();
            }
        });


    }

}
