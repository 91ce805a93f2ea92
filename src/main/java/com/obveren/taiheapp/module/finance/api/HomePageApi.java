/*
 * Two home-page requests, one for activities and one for ads. Each builds a map whose "method"
 * entry names the server operation, serializes it with Gson and posts it to the finance service
 * URL, returning the Call for cancellation.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.HomeAdModel;
import com.obveren.taiheapp.model.ProductActivtyModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 首页接口请求类
 */
public class HomePageApi {


    /**
     * Filter for the activity list. Each constant carries the integer sent as CODE: VALID 0,
     * INVALID 1, ALL 2.
     */
    public enum ActivityType {
        VALID(0), INVALID(1), ALL(2);

        int code;

        ActivityType(int common) {
            code = common;
        }
    }

    /**
     * 获取活动列表的接口
     */
    public static Call getActivityList(ActivityType activityType, final HttpCallback<ProductActivtyModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("method", "getActiveList");
        // Sent as a JSON number, e.g. ALL gives "CODE":2.
        httpParams.put("CODE", activityType.code);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(httpParams));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body,
                callback);
    }

    /**
     * 获取广告列表的接口
     */
    public static Call getHomeAdList(final HttpCallback<HomeAdModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> httpParams = new HashMap<>();
        // Only the method name is sent; the ad list takes no filter and no paging.
        httpParams.put("method", "getHomeAdvertList");
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(httpParams));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body,
                callback);
    }

}
