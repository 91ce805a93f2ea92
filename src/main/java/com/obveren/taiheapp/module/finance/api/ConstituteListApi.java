/*
 * Requests one page of a combination list. The parameters go into a map keyed as the server
 * expects, Gson turns the map into a JSON body, and HttpClient posts it to the finance service
 * URL. The Call is returned so the caller can cancel it.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.InvestTxProductsListModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 组合列表获取
 */
public class ConstituteListApi {

    public static Call getConstituteList(int pageNum, int pageSize, String itemId, String itemType, final HttpCallback<InvestTxProductsListModel> httpResultCallback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "getCreatConstituteList");
        // Page values are sent as strings, e.g. page 2 becomes "PAGENUM":"2". The item type goes
        // under LOANINFOTYPE.
        params.put("PAGENUM", pageNum + "");
        params.put("PAGESIZE", pageSize + "");
        params.put("ITEMID", itemId);
        params.put("LOANINFOTYPE", itemType);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, httpResultCallback);
    }
}
