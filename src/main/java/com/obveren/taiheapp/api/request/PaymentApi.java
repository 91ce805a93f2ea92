/*
 * Pays investment orders through two calls that differ in their method name and their fields.
 * payment sends LOANINFOTYPE and paymentTx does not. paymentTx also takes couponId before
 * password, so its arguments are ordered differently from payment. Both go through post, which
 * uses the long-timeout HttpClient.
 */
package com.obveren.taiheapp.api.request;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.BankCardAuthenticModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 投资订单支付
 */
public class PaymentApi {

    /**
     * 支付散标、乐转订单
     *
     * @param useTCoin 1使用T币，0不使用
     * @param password 加密的交易密码
     */
    public static Call payment(String orderId, int useTCoin, String password, String loanInfoType, String couponId,
                               String couponNames, HttpCallback<BankCardAuthenticModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "payment");
        params.put("ORDERID", orderId);
        // Sent as a JSON number, 1 or 0.
        params.put("USETB", useTCoin);
        // The password is passed on exactly as given; no encoding happens here.
        params.put("PAYPWD", password);
        params.put("LOANINFOTYPE", loanInfoType);
        params.put("COUPONID", couponId);
        // By default Gson leaves null values such as a missing coupon out of the body.
        params.put("COUPONNAMES", couponNames);
        return post(params, callback);
    }

    /**
     * 支付i存、u选订单
     */
    public static Call paymentTx(String orderId, int useTCoin, String couponId, String password, String couponNames,
                                 HttpCallback<BankCardAuthenticModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "paymentTx");
        params.put("ORDERID", orderId);
        params.put("USETB", useTCoin);
        // Unlike payment, couponId comes before password in this method's parameter list, so
        // callers must pass them in that order.
        params.put("COUPONID", couponId);
        params.put("PAYPWD", password);
        params.put("COUPONNAMES", couponNames);
        return post(params, callback);
    }

    private static <T> Call post(Map<String, Object> params, HttpCallback<T> callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        // Payment calls use the long-timeout client instead of getInstance.
        return HttpClient.getLongTimeoutInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
