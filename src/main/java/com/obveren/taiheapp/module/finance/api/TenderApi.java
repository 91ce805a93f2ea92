/*
 * Submits investment (tender) requests and their follow-ups to the finance service. Every method
 * builds a Gson-serialized JSON map with a "method" entry and posts it to
 * FinanceServiceIds.SERVICE_ID. tender, tenderWithCode and tenderTx go through
 * HttpClient.getLongTimeoutInstance, while reTender, reTenderTx and cancelPurchaseTx use the
 * ordinary instance. The reply reaches the callback as a TenderModel, except for cancelPurchaseTx,
 * whose callback is typed Void.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Common API for tender
 */
public class TenderApi {

    /**
     * tender
     *
     * @param itemId   标ID
     * @param money    投资金额
     * @param callback 回调
     */
    public static Call tender(String itemId, double money, String itemType, HttpCallback<TenderModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "tender");
        map.put("ITEMID", itemId);
        // money is a double, so Gson writes it as a JSON number: an amount of 100 becomes
        // "INVEST":100.0.
        map.put("INVEST", money);
        map.put("LOANINFOTYPE", itemType);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getLongTimeoutInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }

    /**
     * tender 带 CODE 参数
     *
     * @param itemId   标ID
     * @param money    投资金额
     * @param callback 回调
     */
    public static Call tenderWithCode(String itemId, double money, String itemType, HttpCallback<TenderModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "tender");
        map.put("ITEMID", itemId);
        map.put("INVEST", money);
        // This is the only difference from tender: an extra integer CODE of 1 is sent under the
        // same method name, so the two requests differ only by this key.
        map.put("CODE", 1);
        map.put("LOANINFOTYPE", itemType);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getLongTimeoutInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }

    /**
     * tenderTx
     *
     * @param itemId   标ID
     * @param money    投资金额
     * @param callback 回调
     */
    public static Call tenderTx(String itemId, double money, HttpCallback<TenderModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "tenderTx");
        map.put("ITEMID", itemId);
        // Here the amount is concatenated into a string, so 100 is sent as "INVEST":"100.0", a
        // JSON string, and unlike tender no item type is included.
        map.put("INVEST", money + "");
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getLongTimeoutInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }


    /**
     * 再次投资
     *
     * @param itemId   投资ID
     * @param itemType 标的类型
     * @param callback 回调
     */
    public static Call reTender(String itemId, String itemType, HttpCallback<TenderModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "reTender");
        // The itemId argument is sent as INVESTID, so callers pass an investment id here, not the
        // item id used by tender.
        map.put("INVESTID", itemId);
        map.put("LOANINFOTYPE", itemType);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }

    /**
     * 再次投资 reTenderTx
     *
     * @param itemId   投资ID
     * @param callback 回调
     */
    public static Call reTenderTx(String itemId, HttpCallback<TenderModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "reTenderTx");
        map.put("INVESTID", itemId);
        // Only the investment id is sent; unlike reTender, reTenderTx takes no item type.
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }

    /**
     * cancelPurchaseTx
     *
     * @param itemId   投资ID
     * @param itemType 标的类型
     * @param callback 回调
     */
    public static Call cancelPurchaseTx(String itemId, String itemType, HttpCallback<Void> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        // The body uses the same INVESTID and LOANINFOTYPE keys as reTender, with only the method
        // name differing.
        map.put("method", "cancelPurchaseTx");
        map.put("INVESTID", itemId);
        map.put("LOANINFOTYPE", itemType);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }
}
