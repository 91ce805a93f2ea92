/*
 * Asks the finance service for the current real-name verification status with a JSON body whose
 * only field is the method name.
 */
package com.obveren.taiheapp.api.request;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.RealNameStatusModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 连连实名认证
 */
public class RealNameApi {

    /**
     * 查询实名认证状态
     */
    public static Call getAuthenticStatus(HttpCallback<RealNameStatusModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "getAuthenticStatus");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        // The default HttpClient posts to the finance service URL, and the Call is returned so the
        // request can be cancelled.
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
