/*
 * Fetches one item detail by posting method "investmentDetail" with the item id and code 1 as a
 * Gson JSON body to the finance service URL. The Call is returned for cancellation.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.InvestLzDetailModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LzDetailApi {

    public static Call getLzItemDetail(String itemId, final HttpCallback<InvestLzDetailModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "investmentDetail");
        params.put("ITEMID", itemId);
        // Sent as a number, whereas InvestDetailApi sends its codes as strings.
        params.put("CODE", 1);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

}
