/*
 * Fills the e-card entry with the total usable amount, the fixed label "e卡" and the number of
 * e-cards, all loaded through EcardCenterApi. A null result falls back to the zero state from
 * resetEcardView. A failed request only logs, and the views keep whatever they showed.
 */
package com.synono.pay.module.pay.pandora;

import android.widget.TextView;

import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardListModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.Logger;

/**
 * 商城"我的"页面上e卡入口的显示：可用总额与e卡种数
 */
public class MallDisplay {

    public static void refreshEcardView(final TextView amountView, final TextView nameView, final TextView numView) {
        EcardCenterApi.requestEcardList(new Callback<EcardListModel>() {
            @Override
            public void onSuccess(EcardListModel model) {
                if (model == null) {
                    resetEcardView(amountView, nameView, numView);
                    return;
                }
                // The amount is formatted by MoneyUtil.getDefStr; the count is the list size, and
                // a missing list is shown as "0".
                amountView.setText(MoneyUtil.getDefStr(model.totalUsableAmount));
                nameView.setText("e卡");
                numView.setText(model.list == null ? "0" : String.valueOf(model.list.size()));
            }

            @Override
            public void onFail(int code, String desc) {
                Logger.error("获取e卡余额失败:" + desc);
            }
        });
    }

    /**
     * Also callable directly, to show the zero state before any data arrives.
     */
    public static void resetEcardView(TextView amountView, TextView nameView, TextView numView) {
        amountView.setText("0.00");
        nameView.setText("e卡");
        numView.setText("0");
    }
}
