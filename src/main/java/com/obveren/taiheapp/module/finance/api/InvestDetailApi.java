/*
 * Fetches item details for three investment types through one shared builder. Each public method
 * passes a fixed type code, and requestItemDetail posts method "investmentDetail" with the item id
 * and code as JSON to the finance service URL.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.InvestIcAndUxListModel;
import com.obveren.taiheapp.model.InvestSbItemDetailModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 不同投资类型的标的的详情接口，仅实现获取数据
 */
public class InvestDetailApi {

    public static Call getSbItemDetail(String itemId, final HttpCallback<InvestSbItemDetailModel> callback) {
        return requestItemDetail(0, itemId, callback);

    }

    public static Call getIcItemDetail(String itemId, final HttpCallback<InvestIcAndUxListModel> callback) {
        return requestItemDetail(3, itemId, callback);
    }

    public static Call getUxItemDetail(String itemId, final HttpCallback<InvestIcAndUxListModel> callback) {
        return requestItemDetail(4, itemId, callback);
    }

    /**
     * The callback is raw-typed so each wrapper can supply its own model type. The code is sent as
     * a string, e.g. getIcItemDetail posts "CODE":"3". LzDetailApi and InvestEqApi use codes 1 and
     * 2 with the same method but send them as numbers.
     */
    private static Call requestItemDetail(int investType, String itemId, final HttpCallback callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "investmentDetail");
        params.put("ITEMID", itemId);
        params.put("CODE", investType + "");
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

}
