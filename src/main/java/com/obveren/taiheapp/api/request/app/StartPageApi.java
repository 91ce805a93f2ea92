/*
 * Fetches the splash-screen ad by posting a JSON body whose only field is the method
 * "getStartPage" to the finance service URL, and returns the cancellable Call.
 */
package com.obveren.taiheapp.api.request.app;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.StartPageModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 开屏广告接口
 */
public class StartPageApi {

    /**
     * 获取开屏广告（DETAIL 为空表示当前没有广告）
     */
    public static Call getStartPage(final HttpCallback<StartPageModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("method", "getStartPage");
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(httpParams));
        // Uses the default HttpClient; the callback receives a StartPageModel.
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
