/*
 * Fills a wallet card from three TextViews held since construction: the amount, a title and a
 * bottom line. refreshPocketPurse asks the instalment API for the credit status. Only when credit
 * exists and is neither authorization-expired nor overdue does it chain a second request through
 * loadBills to show the outstanding repayment. resetPocketPurse writes the zeroed state and is
 * also used when no credit is granted.
 */
package com.synono.pay.module.pay.pandora;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.synono.pay.module.installment.api.InstalmentOrderApi;
import com.synono.pay.module.redpackets.ui.model.TrpayMyPagePwBillsModel;
import com.synono.pay.module.redpackets.ui.model.TrpayMyPagePwStatusModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.obveren.core.base.AppContext;
import com.obveren.core.util.Logger;

/**
 * "我的"页面上的口袋钱包(分期)：可用额度与剩余待还
 */
public class PocketPurseUtil {
    private final Activity activity;
    private final TextView amountView;
    private final TextView titleView;
    private final TextView bottomView;

    public PocketPurseUtil(Activity activity, TextView amountView, TextView titleView, TextView bottomView) {
        this.activity = activity;
        this.amountView = amountView;
        this.titleView = titleView;
        this.bottomView = bottomView;
    }

    /**
     * 刷新额度与待还金额
     */
    public void refreshPocketPurse() {
        InstalmentOrderApi.creditStatusAcquisition(new Callback<TrpayMyPagePwStatusModel>() {
            @Override
            public void onSuccess(TrpayMyPagePwStatusModel model) {
                titleView.setText("口袋钱包");
                // A total of zero or below means there is no credit line. The card is zeroed, and
                // the server's reason, if one is given, replaces the blank bottom line.
                if (model.creditTotal <= 0) {
                    resetPocketPurse();
                    if (!TextUtils.isEmpty(model.reason)) {
                        bottomView.setText(model.reason);
                    }
                    return;
                }
                // The shown amount is creditTotal minus creditCurrent, passed to
                // MoneyUtil.getDefStr. For example, a total of 5000 with a current of 1200 passes
                // 3800.
                amountView.setText(MoneyUtil.getDefStr(model.creditTotal - model.creditCurrent));
                // authOverdue is checked before isExpired, so when both are set the
                // re-authorization message wins. In either case the bills are not loaded.
                if (model.authOverdue) {
                    bottomView.setText("授权已过期，请重新授权");
                } else if (model.isExpired) {
                    bottomView.setText("已逾期");
                } else {
                    bottomView.setText("可用额度(元)");
                    // The bills request runs only in this branch. When its reply has a sum, it
                    // overwrites the 可用额度(元) label set just above.
                    loadBills();
                }
            }

            @Override
            public void onFail(int code, String desc) {
                // On failure the views keep whatever they already showed; nothing is reset.
                Logger.error("获取口袋钱包额度失败:" + desc);
            }
        });
    }

    private void loadBills() {
        InstalmentOrderApi.reqBillsDetail("1", "0", new Callback<TrpayMyPagePwBillsModel>() {
            @Override
            public void onSuccess(TrpayMyPagePwBillsModel model) {
                // An empty surplusFeeSum leaves the bottom line showing the available-credit
                // label.
                if (!TextUtils.isEmpty(model.surplusFeeSum)) {
                    bottomView.setText("剩余待还" + MoneyUtil.getDefStr(model.surplusFeeSum) + "元");
                }
            }

            @Override
            public void onFail(int code, String desc) {
                Logger.error("获取口袋钱包账单失败:" + desc);
            }
        });
    }

    public void resetPocketPurse() {
        titleView.setText("口袋钱包");
        amountView.setText("0.00");
        bottomView.setText("");
    }

    /**
     * 打开口袋钱包
     */
    public void clickPocketPurse(Context context) {
        // Uses the passed context when it is an Activity, then the tracked current activity, and
        // only then the activity given at construction.
        Activity current = context instanceof Activity ? (Activity) context : AppContext.getCurrentActivity();
        PayBox.toInstallment(current != null ? current : activity);
    }
}
