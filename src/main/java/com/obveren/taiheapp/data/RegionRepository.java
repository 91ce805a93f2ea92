/*
 * Builds a JSON request asking for the child areas of a parent code and posts it to the finance
 * service URL. The Call is returned so the caller can cancel it.
 */
package com.obveren.taiheapp.data;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 省市数据（ProvinceAndCityModel 的json）
 */
public class RegionRepository {

    /**
     * @param parentCode 上级地区代码
     */
    public static Call getAreas(String parentCode, HttpCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "getAreas");
        params.put("PARENTCODE", parentCode);
        // Gson turns the map into an object with "method" and "PARENTCODE" keys; HashMap gives no
        // fixed key order.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
