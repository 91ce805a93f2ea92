/*
 * Re-submits the tender order named by the link's trcorderId query parameter and opens the payment
 * confirmation screen with the result. The work runs inside a bridge activity: on resume it either
 * starts the request or sends the user to login, and the login result either starts the request or
 * closes the bridge. After the tender arrives, a tender with status 1 and type 1 goes straight to
 * payment, and any other tender first loads its usable coupons. Every outcome dismisses the loader
 * and finishes the bridge.
 */
package com.obveren.taiheapp.bridge.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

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

/**
 * 重新投标并进入支付确认页Handler
 */
@Host(host = "to_reTenderZero")
@Scheme(scheme = "taihe")
public class ReTenderZeroHandler implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull final Uri uri, @Nullable final Context context) {
        BridgeActivity.start(new BridgeActivityCallback() {

            // Shared by onResume and onActivityResult so the tender request runs at most once per
            // bridge. Both callbacks can see a logged-in user after login returns.
            private boolean tenderRequested;

            @Override
            public void onResume(BridgeActivity activity) {
                if (UserPrefs.isUserLoggedIn()) {
                    // The flag is set before the request starts, so whichever callback runs first
                    // wins and the other skips the request.
                    if (!tenderRequested) {
                        tenderRequested = true;
                        loadTenderAndOpenPay(uri, activity);
                    }
                } else {
                    // The check runs on each resume, so a logged-out user is sent to login
                    // whenever the bridge comes back to the front.
                    LoginNavigator.navigateToLogin(activity);
                }
            }

            @Override
            public void onActivityResult(BridgeActivity activity, int requestCode, Intent data) {
                if (UserPrefs.isUserLoggedIn()) {
                    if (!tenderRequested) {
                        tenderRequested = true;
                        loadTenderAndOpenPay(uri, activity);
                    }
                } else {
                    // With no login after the login screen returns, the bridge closes rather than
                    // waiting.
                    activity.finish();
                }
            }
        });
        return true;
    }

    private void loadTenderAndOpenPay(@io.reactivex.annotations.NonNull final Uri uri, @Nullable final Activity activity) {
        // A link without this parameter yields null, which is passed to the API as it is.
        String tenderOrderId = uri.getQueryParameter("trcorderId");
        final LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        TenderZeroApi.reTenderZero(tenderOrderId, new HttpCallback<TenderModel>() {
            @Override
            public void onSuccess(TenderModel tenderModel) {
                // An empty body counts as a failure: the loader is dismissed, a toast is shown and
                // the bridge closes.
                if (tenderModel == null) {
                    loadingDialog.dismiss();
                    ToastUtils2.show("数据有误，请稍后重试哦");
                    activity.finish();
                    return;
                }
                // Only the pair status 1 and type 1 skips the coupon lookup and opens payment with
                // a null coupon list. For example, status 1 with type 2 goes on to
                // loadCouponsAndOpenPay.
                if (tenderModel.getStatus() == 1
                        && tenderModel.getType() == 1) {
                    loadingDialog.dismiss();
                    activity.startActivity(PayConfirmActivity.newLxPayIntent(activity, tenderModel, null, false));
                    // Sent right after the payment screen is started, so any receiver registered
                    // for this action learns that payment was opened.
                    activity.sendBroadcast(new Intent("actionGoToLxPayPage"));
                    activity.finish();
                } else {
                    loadCouponsAndOpenPay(activity, loadingDialog, tenderModel);
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                loadingDialog.dismiss();
                ToastUtils2.show(errorMsg);
                activity.finish();
            }
        });
    }

    private void loadCouponsAndOpenPay(final Activity activity, final LoadingDialog2 loadingDialog, final TenderModel tenderModel) {
        // Queries the coupons usable for this tender's item and invest amount. The loading dialog
        // stays up until the query answers.
        CouponRepository.loadUsableCoupons(tenderModel.getItemId(), "TX", tenderModel.getInvestMoney(), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> couponModels) {
                loadingDialog.dismiss();
                activity.startActivity(PayConfirmActivity.newLxPayIntent(activity, tenderModel, couponModels, false));
                activity.sendBroadcast(new Intent("actionGoToLxPayPage"));
                activity.finish();
            }

            // A failed coupon lookup still opens payment, but without coupons and without the
            // broadcast sent on the other paths.
            @Override
            public void onFailure(ServerResultCode errorCode, String errorMsg) {
                loadingDialog.dismiss();
                activity.startActivity(PayConfirmActivity.newLxPayIntent(activity, tenderModel, null, false));
                activity.finish();
            }
        });
    }
}
