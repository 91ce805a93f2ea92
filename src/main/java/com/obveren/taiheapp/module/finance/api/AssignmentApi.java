/*
 * Sends debt-assignment requests to the finance service: listing assignments, applying for one,
 * fetching the data an application form needs, and cancelling. Each method packs its arguments
 * into a map whose "method" entry names the server operation. It serializes the map with Gson as a
 * UTF-8 JSON body and posts it to FinanceServiceIds.SERVICE_ID through the shared HttpClient
 * instance. The returned Call lets the caller cancel the request, and the callback's type
 * parameter names the model the reply is delivered as.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.MyFinancialListModelZhaiQuan;
import com.obveren.taiheapp.model.MyFinancialListZhaiQuanAssignmentApplyInfoModel;
import com.obveren.taiheapp.model.MyFinancialListZhaiQuanAssignmentApplyModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AssignmentApi {
    /**
     * 债权转让列表
     *
     * @param pageNum  页码
     * @param pageSize 每一页的条数
     */
    public static Call getDebtAssignmentList(int pageNum, int pageSize, HttpCallback<MyFinancialListModelZhaiQuan> httpCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "debtAssignmentList");
        // Page values go in as int, so Gson writes them as JSON numbers. For example, page 2 of 20
        // becomes "PAGENUM":2,"PAGESIZE":20.
        map.put("PAGENUM", pageNum);
        map.put("PAGESIZE", pageSize);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        // This uses getInstance, while TenderApi's tender, tenderWithCode and tenderTx go through
        // the long-timeout client.
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, httpCallback);
    }

    /**
     * 取消债权转让
     *
     * @param itemId 标id
     */
    public static Call cancelAssignment(String itemId, String itemType, HttpCallback<String> httpCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "cancelAssignment");
        // A null argument is still put in the map, but Gson's default settings drop null map
        // values, so that key is then absent from the JSON.
        map.put("ITEMID", itemId);
        map.put("ITEMTYPE", itemType);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, httpCallback);
    }

    /**
     * 债权转让申请
     *
     * @param investId            投资id
     * @param itemType            标的类型
     * @param itemTransferType    转让类型
     * @param rolloutAmount       转出金额
     * @param rolloutSharePortion 转出份额
     */
    public static Call applyAssignment(String investId, String itemType, String itemTransferType, String rolloutAmount, String rolloutSharePortion, HttpCallback<MyFinancialListZhaiQuanAssignmentApplyModel> httpCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "assignmentApply");
        map.put("INVESTID", investId);
        map.put("ITEMTYPE", itemType);
        map.put("ITEMTRANSFERTYPE", itemTransferType);
        // Amount and share are passed as strings, so they reach the server as JSON strings exactly
        // as given, with no numeric formatting applied here.
        map.put("ROLLOUTAMOUNT", rolloutAmount);
        map.put("ROLLOUTSHAREPORTION", rolloutSharePortion);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, httpCallback);
    }

    /**
     * 获取债权转让申请信息
     *
     * @param investId 投资id
     * @param itemType 标的类型
     */
    public static Call getAssignmentApplyInfo(String investId, String itemType, HttpCallback<MyFinancialListZhaiQuanAssignmentApplyInfoModel> httpCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "assignmentApplyInfo");
        map.put("INVESTID", investId);
        // The item type goes out under the key LOANINFOTYPE here, not ITEMTYPE as in
        // cancelAssignment and applyAssignment.
        map.put("LOANINFOTYPE", itemType);
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, httpCallback);
    }
}
