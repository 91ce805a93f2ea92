/*
 * Requests the investment barrage messages for a product detail page with a single GET, sending
 * the time as a query parameter and passing the parsed list to the caller's callback.
 */
package com.obveren.taiheapp.repository;

import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.BarrageModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 标的详情页的投资弹幕
 */
public class BarrageRepository {

    /**
     * @param time 当前时间（秒）
     */
    public static Call loadBarrages(String time, HttpCallback<List<BarrageModel>> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("time", time);
        // The returned OkHttp Call can be cancelled by the caller.
        return HttpClient.getInstance().getWithQuery(FinanceServiceIds.MAIN_SERVICE + "app/barrage", query, callback);
    }
}
