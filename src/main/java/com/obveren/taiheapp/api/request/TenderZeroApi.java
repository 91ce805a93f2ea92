/*
 * Places and pays zero-price orders. The two-argument tenderZero fetches order details for an item
 * (method "tenderZeroDetail"), while the one-argument overload places an order for a mall order id
 * (method "tenderZero"). reTenderZero sends the same field under a different method, and
 * paymentZero pays the order. All four go through post, which uses the long-timeout client.
 */
package com.obveren.taiheapp.api.request;

import com.google.gson.Gson;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.LxPaymentModel;
import com.obveren.taiheapp.model.LxTenderDetailsModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 乐享（零元购）：下单、重新下单、支付
 */
public class TenderZeroApi {

    /**
     * 乐享标的下单详情
     */
    public static Call tenderZero(String itemId, String loanInfoType, HttpCallback<LxTenderDetailsModel> callback) {
        Map<String, Object> params = new HashMap<>();
        // Despite sharing its name with the overload below, this call sends a different method.
        params.put("method", "tenderZeroDetail");
        params.put("ITEMID", itemId);
        params.put("LOANINFOTYPE", loanInfoType);
        return post(params, callback);
    }

    /**
     * 商城订单的零元购下单
     *
     * @param trcOrderId 商城订单号
     */
    public static Call tenderZero(String trcOrderId, HttpCallback<TenderModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "tenderZero");
        // reTenderZero sends the same single TRCORDERID field and differs only in the method
        // value.
        params.put("TRCORDERID", trcOrderId);
        return post(params, callback);
    }

    /**
     * 商城订单的零元购重新下单
     */
    public static Call reTenderZero(String trcOrderId, HttpCallback<TenderModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "reTenderZero");
        params.put("TRCORDERID", trcOrderId);
        return post(params, callback);
    }

    /**
     * 零元购订单支付
     *
     * @param useTCoin 1使用T币，0不使用
     * @param password 加密的交易密码
     */
    public static Call paymentZero(String orderId, int useTCoin, String password, String couponId,
                                   HttpCallback<LxPaymentModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "paymentZero");
        params.put("ORDERID", orderId);
        // Sent as a JSON number, 1 or 0. Unlike payment in PaymentApi, no loan type or coupon
        // names are included.
        params.put("USETB", useTCoin);
        params.put("PAYPWD", password);
        params.put("COUPONID", couponId);
        return post(params, callback);
    }

    private static <T> Call post(Map<String, Object> params, HttpCallback<T> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        // Every call in this class uses the long-timeout client.
        return HttpClient.getLongTimeoutInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
