package com.obveren.taiheapp.bridge.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.account.LoginActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.SimpleBridgeActivityCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.model.InvestEqListModel;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;

import io.reactivex.annotations.NonNull;

@Host(host = "to_equ")
@Scheme(scheme = "taihe")
public class EquRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable final Context context) {

        BridgeActivity.launch(new SimpleBridgeActivityCallback() {

            @Override
            public void onCreate(final BridgeActivity activity) {
                if (UserPrefs.isUserLoggedIn()) {
                    openEquDetail(uri, activity);
                } else {
                    // LoginActivity is started directly with request code 0; onActivityResult does
                    // not check that code.
                    activity.startActivityForResult(LoginActivity.createIntent(activity), 0);
                }
            }

            @Override
            public void onActivityResult(final BridgeActivity activity, final int requestCode, final Intent data) {
                // Login success is read from UserPrefs, so any result, including a cancelled
                // login, is judged the same way.
                if (UserPrefs.isUserLoggedIn()) {
                    openEquDetail(uri, activity);
                } else {
                    activity.finish();
                }
            }
        });

        return true;
    }

    private void openEquDetail(@NonNull final Uri uri, @Nullable final Activity activity) {
        // This one dialog is shared by the migration check and both HTTP callbacks, and each
        // callback must dismiss it.
        final LoadingDialog2 dialog = new LoadingDialog2(activity);
        // A non-cancelable dialog keeps the user on the bridge until a callback dismisses it and
        // finishes.
        dialog.setCancelable(false);
        dialog.show();
        AuthDataMigrationDialog.checkDataMigration(activity, dialog, false, true, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                // The equity list is requested only after the migration check runs the runnable.
                InvestEqApi.getEquityList(new HttpCallback<InvestEqListModel>() {
                    @Override
                    public void onSuccess(InvestEqListModel object) {
                        dialog.dismiss();
                        // It defaults to an empty string when the response model is null, so
                        // createIntent still gets a non-null id.
                        String itemId = "";
                        if (object != null)
                            itemId = object.getItemId();
                        // The type is fixed to "2", the same value InvestDetailRouteHandler checks
                        // to require login.
                        activity.startActivity(
                                InvestDetailActivity.createIntent(activity, itemId, "2", null));
                        activity.finish();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        // On failure the dialog closes, the server message is shown, and the
                        // bridge finishes, so it never stays open.
                        dialog.dismiss();
                        ToastUtils2.show(msg);
                        activity.finish();
                    }
                });
            }
        });
    }

}
