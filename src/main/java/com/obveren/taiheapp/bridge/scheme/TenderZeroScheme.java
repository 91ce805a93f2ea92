/*
 * Handles the to_tenderZero URI by requesting a tender model for the URI's trcorderId and then
 * opening the pay confirm page. Everything runs in a bridge activity: its first resume either
 * starts the load or launches login, and a later result retries the load if login succeeded. The
 * load shows a loading dialog and calls the tender-zero API. It then opens the pay page directly
 * or first fetches usable coupons. Every outcome of the load dismisses the dialog and finishes the
 * bridge activity.
 */
package com.obveren.taiheapp.bridge.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.api.request.TenderZeroApi;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.detail.PayConfirmActivity;
import com.obveren.taiheapp.repository.CouponRepository;

import java.util.ArrayList;

@Host(value = "to_tenderZero")
@Scheme(value = "taihe")
public class TenderZeroScheme implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @android.support.annotation.Nullable Context context) {
        BridgeActivity.start(new BridgeActivityCallback() {

            // onResume fires again whenever the bridge activity returns to the foreground, for
            // example after the login screen closes. The flag confines the login-or-load decision
            // to the first resume and leaves the post-login path to onActivityResult, so the load
            // is not started twice.
            private boolean handled;

            @Override
            public void onResume(BridgeActivity bridgeActivity) {
                if (handled) {
                    return;
                }
                handled = true;
                if (UserPrefs.isUserLoggedIn()) {
                    loadTenderAndPay(uri, bridgeActivity);
                } else {
                    LoginNavigator.startLoginWithContext((Context) bridgeActivity);
                }
            }

            @Override
            public void onActivityResult(BridgeActivity bridgeActivity, int requestCode, Intent data) {
                if (UserPrefs.isUserLoggedIn()) {
                    loadTenderAndPay(uri, bridgeActivity);
                } else {
                    bridgeActivity.finish();
                }
            }
        });
        return true;
    }

    private void loadTenderAndPay(@io.reactivex.annotations.NonNull final Uri uri, @android.support.annotation.Nullable final Activity activity) {
        // A URI without trcorderId yields null here, and that null is passed on to the API.
        String trcorderId = uri.getQueryParameter("trcorderId");
        final LoadingDialog2 dialog = new LoadingDialog2(activity);
        dialog.show();
        TenderZeroApi.tenderZero(trcorderId, new HttpCallback<TenderModel>() {
            @Override
            public void onSuccess(TenderModel model) {
                // A null model is treated as bad data: a toast asks the user to retry later and
                // the bridge closes.
                if (model == null) {
                    dialog.dismiss();
                    ToastUtils2.show("数据有误，请稍后重试哦");
                    activity.finish();
                    return;
                }
                // 两个状态都为1时不查询可用券，直接进入支付确认页
                if (model.getStatus() == 1 && model.getType() == 1) {
                    dialog.dismiss();
                    activity.startActivity(PayConfirmActivity.newLxPayIntent(activity, model, null, false));
                    // The direct route and the coupon-success route both send the
                    // "actionGoToLxPayPage" broadcast after starting the pay page.
                    activity.sendBroadcast(new Intent("actionGoToLxPayPage"));
                    activity.finish();
                } else {
                    startCouponPayment(activity, dialog, model);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String errDesc) {
                dialog.dismiss();
                // The server's error description is shown unchanged, and the bridge closes.
                ToastUtils2.show(errDesc);
                activity.finish();
            }
        });
    }

    private void startCouponPayment(final Activity activity, final LoadingDialog2 dialog, final TenderModel tenderModel) {
        // Coupons are queried with the tender's item id, the fixed type "TX" and the tender's
        // invest money.
        CouponRepository.loadUsableCoupons(tenderModel.getItemId(), "TX", tenderModel.getInvestMoney(), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> result) {
                dialog.dismiss();
                activity.startActivity(PayConfirmActivity.newLxPayIntent(activity, tenderModel, result, false));
                activity.sendBroadcast(new Intent("actionGoToLxPayPage"));
                activity.finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String errDesc) {
                dialog.dismiss();
                // If the coupon query fails, the pay page still opens with a null coupon list, and
                // no broadcast is sent on this path.
                activity.startActivity(PayConfirmActivity.newLxPayIntent(activity, tenderModel, null, false));
                activity.finish();
            }
        });
    }
}
