/*
 * Groups five installment-server requests. Each is built as an OkHttp Request and handed to
 * HttpHelper.execute with a typed callback, returning the Call. Three are GETs with query
 * parameters, one is a GET with none, and one is a POST that submits a form for a single order.
 */
package com.synono.pay.module.installment.api;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.module.redpackets.ui.model.PurchaseInstallmentsModle;
import com.synono.pay.module.redpackets.ui.model.StagingStrategyModle;
import com.synono.pay.module.redpackets.ui.model.TrpayMyPagePwBillsModel;
import com.synono.pay.module.redpackets.ui.model.TrpayMyPagePwStatusModel;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 单独订单分期
 */

public class InstalmentOrderApi {
    //请求分期订单详情
    public static Call requestInstalmentOrder(String billId, Callback<PurchaseInstallmentsModle> cb) {
        // billId is concatenated straight into the query string, so it must already be URL-safe.
        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/user/can/loan?billId=" + billId)
                        .build(),
                cb
        );
    }

    //单订单分期
    public static Call singleOrderLoan(String billId, String payPassword, String loanType, int applyNumber, Callback<String> cb) {
        // applyNumber is sent as its decimal text, so 12 becomes "12"; FormBody url-encodes every
        // name and value.
        FormBody requestBody = new FormBody.Builder()
                .add("billId", billId)
                .add("payPassword", payPassword)
                .add("loanType", loanType)
                .add("applyNumber", String.valueOf(applyNumber))
                .build();
        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/loan/info/send/order").post(requestBody)
                        .build(),
                cb
        );
    }

    //获取最新的分期策略
    public static Call requestStagingStrategy(String money, Callback<List<StagingStrategyModle>> callbacks) {
        // tag is read from the shared static PayInfo.from at call time, so it must be set before
        // this runs. A null value would be sent as the text null, as would a null money.
        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/loan/info/interest?money=" + money + "&tag=" + PayInfo.from)
                        .build(),
                callbacks
        );
    }

    public static Call creditStatusAcquisition(Callback<TrpayMyPagePwStatusModel> cb) {
        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/apply/credit/check")
                        .build(),
                cb
        );
    }

    public static Call reqBillsDetail(String isIssue, String repayStatus, Callback<TrpayMyPagePwBillsModel> cb) {
        // Both filters are sent exactly as passed; a null argument becomes the literal text null
        // in the URL.
        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/bills/status?isIssue=" + isIssue + "&repayStatus=" + repayStatus)
                        .build(),
                cb
        );
    }
}
