/*
 * Posts a JSON body naming the getUserInfo method to the user-info service id. It returns the
 * okhttp Call, which the caller can cancel, and delivers the parsed UserInfoModel to the callback.
 */
package com.obveren.taiheapp.module.account.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.UserInfoModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserInfoApi2 {
    public static Call getUserInfo(final HttpCallback<UserInfoModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> param = new HashMap<>();
        param.put("method", "getUserInfo");
        // Gson turns the one-entry map into the request text.
        String json = new Gson().toJson(param);
        RequestBody body = RequestBody.create(JSON, json);
        return HttpClient.getInstance().post(FinanceServiceIds.USER_INFO, body, callback);
    }
}
