/*
 * Router service "toInvestDetail" builds the invest detail intent from the params itemId, itemType
 * and loanInfoTypeOrEarningId and starts it on the request's context.
 */
package com.obveren.taiheapp.bridge.route;

import android.content.Context;

import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.taiheapp.module.finance.activity.InvestDetailActivity;

@ServiceName(value = "toInvestDetail")
public class InvestDetailRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        Context context = request.getContext();
        // Each param is cast to String, so a value of any other type under these keys throws
        // ClassCastException.
        context.startActivity(InvestDetailActivity.createIntent(context, (String) request.getParams().get("itemId"),
                (String) request.getParams().get("itemType"), (String) request.getParams().get("loanInfoTypeOrEarningId")));
    }
}
