/*
 * Requests one page of platform notices by posting a JSON body, whose "method" names the
 * operation, to the finance service URL. The Call it returns lets the caller cancel the request.
 */
package com.obveren.taiheapp.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.NewNoticeListModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 平台公告
 */
public class NoticeRepository {

    public static Call loadNoticeList(int pageSize, int pageNum, HttpCallback<NewNoticeListModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "getNoticeList");
        // Note the argument order: the method takes pageSize first, but both values go out as JSON
        // integers under uppercase keys, for example
        // {"method":"getNoticeList","PAGENUM":1,"PAGESIZE":10}, with the key order not fixed.
        params.put("PAGENUM", pageNum);
        params.put("PAGESIZE", pageSize);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
