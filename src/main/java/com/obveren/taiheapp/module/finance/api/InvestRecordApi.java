/*
 * Two investment-record requests, posted as Gson JSON bodies to the finance service URL. The
 * "method" entry chooses the server operation, and the Call is returned for cancellation.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.InvestRecordsListModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 投资列表
 */
public class InvestRecordApi {


    /**
     * 请求投资状态
     */
    public static Call getInvestStatus(final HttpCallback<Object> httpResultCallback) {
        // Only the method name is sent, and the callback is typed as Object rather than a specific
        // model.
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "getInvestStatus");
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, httpResultCallback);
    }

    public static Call getInvestRecords(int pageNum, int pageSize, String item_type, String itemId, final HttpCallback<InvestRecordsListModel> callBack) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "getInvestRecords");
        // Page values are sent as strings, e.g. page 1 with size 20 sends "PAGENUM":"1" and
        // "PAGESIZE":"20". item_type goes under LOANINFOTYPE.
        params.put("PAGENUM", pageNum + "");
        params.put("PAGESIZE", pageSize + "");
        params.put("LOANINFOTYPE", item_type);
        params.put("ITEMID", itemId);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callBack);
    }
}
