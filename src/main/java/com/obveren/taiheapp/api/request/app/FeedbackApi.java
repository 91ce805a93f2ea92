/*
 * Submits user feedback by posting a JSON body with the method "saveFeedback" plus the content and
 * contact fields to the finance service URL.
 */
package com.obveren.taiheapp.api.request.app;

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
 * 意见反馈接口
 */
public class FeedbackApi {

    /**
     * 提交意见反馈
     *
     * @param content 反馈内容
     * @param contact 联系方式（登录手机号）
     */
    public static Call sendFeedback(String content, String contact, final HttpCallback<String> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("method", "saveFeedback");
        httpParams.put("CONTENT", content);
        // By default Gson leaves a null contact out of the JSON.
        httpParams.put("CONTACT", contact);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(httpParams));
        // The callback is typed String, so the response body is delivered without mapping to a
        // model.
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
