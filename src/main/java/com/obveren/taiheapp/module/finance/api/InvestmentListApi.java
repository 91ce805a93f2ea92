/*
 * Lists investment items of five types through one builder. Each public method fixes a type code,
 * and requestInvestmentList posts method "investmentList" with paging and sort fields as JSON to
 * the finance service URL, returning the Call.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.InvestEqListModel;
import com.obveren.taiheapp.model.InvestIcAndUxListModel;
import com.obveren.taiheapp.model.InvestLzDetailModel;
import com.obveren.taiheapp.model.InvestSbItemDetailModel;
import com.obveren.taiheapp.model.InvestmentListModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 不同投资类型的标的列表的接口，仅实现获取数据
 */
public class InvestmentListApi {

    public static Call getSbList(int pageNum, final HttpCallback<InvestmentListModel<InvestSbItemDetailModel>> callback) {
        return requestInvestmentList(0, pageNum, callback);

    }

    public static Call getLzList(int pageNum, final HttpCallback<InvestmentListModel<InvestLzDetailModel>> callback) {
        return requestInvestmentList(1, pageNum, callback);
    }

    public static Call getEquityList(final HttpCallback<InvestEqListModel> callback) {
        // The equity listing always requests page 1, with the fixed size of 10.
        return requestInvestmentList(2, 1, callback);
    }

    public static Call getIcList(int pageNum, final HttpCallback<InvestmentListModel<InvestIcAndUxListModel>> callback) {
        return requestInvestmentList(3, pageNum, callback);
    }

    public static Call getUxList(int pageNum, final HttpCallback<InvestmentListModel<InvestIcAndUxListModel>> callback) {
        return requestInvestmentList(4, pageNum, callback);
    }

    /**
     * The raw callback lets each wrapper bind its own model. Codes: 0 getSbList, 1 getLzList, 2
     * getEquityList, 3 getIcList, 4 getUxList.
     */
    private static Call requestInvestmentList(int code, int pageNum, final HttpCallback callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "investmentList");
        params.put("PAGENUM", pageNum);
        // Page size is fixed at 10 and both ordering fields at 0 for every type. All values go out
        // as JSON numbers, e.g. getLzList(3) sends PAGENUM 3 and CODE 1.
        params.put("PAGESIZE", 10);
        params.put("ORDERARGS", 0);
        params.put("CODE", code);
        params.put("SORT", 0);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

}
