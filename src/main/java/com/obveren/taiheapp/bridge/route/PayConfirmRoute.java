/*
 * Router service "toPayConfirm" chooses a pay-confirm intent from the request's type-and-key
 * signature. One signature leads to newLxPayIntent, the other to newInvestIntent, and any other
 * key, including null, starts nothing. In both branches each parameter is read from the request
 * params by name and cast to the type the intent factory expects.
 */
package com.obveren.taiheapp.bridge.route;

import android.app.Activity;
import android.content.Context;

import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.taiheapp.module.finance.fragment.invest.invest.detail.PayConfirmActivity;

import java.util.ArrayList;

@ServiceName(value = "toPayConfirm")
public class PayConfirmRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        // Matching uses exact string equality, so the key must list the same names in the same
        // order as one of the literals below.
        String key = request.getTypeAndKey();
        if (key == null) {

        } else if (key.equals("s:model_s:listModel_s:isConponLoadingFailed")) {
            Context context = request.getContext();
            if (context != null) {
                final TenderModel model = (TenderModel) request.getParams().get("model");
                final ArrayList<CouponUsableListModel> listModel = (ArrayList<CouponUsableListModel>) request.getParams().get("listModel");
                final Boolean isConponLoadingFailed = (Boolean) request.getParams().get("isConponLoadingFailed");
                // The context is cast to Activity, so this branch needs an activity context; any
                // other context type throws ClassCastException.
                context.startActivity(PayConfirmActivity.newLxPayIntent((Activity) context, model, listModel, isConponLoadingFailed));
            }
        } else if (key.equals("s:model_s:itemType_s:loanInfoType_s:listModel_s:isConponLoadingFailed")) {
            Context context = request.getContext();
            if (context != null) {
                final TenderModel model = (TenderModel) request.getParams().get("model");
                final String itemType = (String) request.getParams().get("itemType");
                final String loanInfoType = (String) request.getParams().get("loanInfoType");
                final ArrayList<CouponUsableListModel> listModel = (ArrayList<CouponUsableListModel>) request.getParams().get("listModel");
                final Boolean isConponLoadingFailed = (Boolean) request.getParams().get("isConponLoadingFailed");
                // Same reads and cast as the first branch, plus the itemType and loanInfoType
                // strings, which go before the coupon list.
                context.startActivity(PayConfirmActivity.newInvestIntent((Activity) context, model, itemType, loanInfoType, listModel, isConponLoadingFailed));
            }
        }
    }
}
