/*
 * Client calls for the equity investment flow: item list and detail, placing an order, paying,
 * cancelling, auto purchase, holdings, records and income pages. Each method builds a map whose
 * "method" entry names the server operation, serializes it to JSON with Gson and posts it to the
 * finance service URL through the shared HttpClient. Each returns the Call so the caller can
 * cancel it. Values keep the Java type they are passed with: ints and doubles go out as JSON
 * numbers, strings quoted. payEquity and cancelPurchase each take an investment id together with
 * an item id.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.BankCardAuthenticModel;
import com.obveren.taiheapp.model.InvestEqAutoBuyInfoModel;
import com.obveren.taiheapp.model.InvestEqDetailModel;
import com.obveren.taiheapp.model.InvestEqHistoryListModel;
import com.obveren.taiheapp.model.InvestEqHoldingListModel;
import com.obveren.taiheapp.model.InvestEqListModel;
import com.obveren.taiheapp.model.InvestEqTenderModel;
import com.obveren.taiheapp.model.InvestEqTotalEarnsListModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 股权各部分请求
 */
public class InvestEqApi {

    /**
     * 自动投标接口
     */
    public static Call autoPurchase(String investAmount, final HttpCallback<InvestEqAutoBuyInfoModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "autoPurchase");
        // The amount goes under the UNLOCKS key as the caller's string, unchanged.
        params.put("UNLOCKS", investAmount);
        params.put("PAYPWD", "");
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }


    /**
     * 取消投资
     *
     * @param itemId     标的ID
     * @param investId   投资Id
     */
    public static Call cancelPurchase(String itemId, String investId, final HttpCallback<String> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "cancelPurchase");
        params.put("ITEMID", itemId);
        // Both ids are strings sent unchanged, and the reply is typed as a plain String.
        params.put("INVESTID", investId);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

    /**
     * 请求股权标的详情
     */
    public static Call getEquityDetail(String itemId, final HttpCallback<InvestEqDetailModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "investmentDetail");
        params.put("ITEMID", itemId);
        // Code 2 is sent as a number. InvestDetailApi and LzDetailApi use the same method with
        // codes 0, 1, 3 and 4.
        params.put("CODE", 2);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

    /**
     * 投资股权列表请求
     */
    public static Call getEquityRecordList(int recordStatus, int pageNum, int pageSize, final HttpCallback<InvestEqHistoryListModel> callback) {
        // Parameters come as status, page number, then page size. getCurrentHoldingsList and
        // getEquityIncomeList take size before number. All three are sent as JSON numbers.
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "equRecordList");
        params.put("STATUS", recordStatus);
        params.put("PAGENUM", pageNum);
        params.put("PAGESIZE", pageSize);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

    /**
     * 查询当前持仓 接口
     */
    public static Call getCurrentHoldingsList(int pageSize, int pageNum, final HttpCallback<InvestEqHoldingListModel> httpResultCallback) {
        // Page size comes first in the signature. Swapping the arguments, e.g. passing (1, 10),
        // would ask for pages of one item and page 10.
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "currentHoldingsList");
        params.put("PAGESIZE", pageSize);
        params.put("PAGENUM", pageNum);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, httpResultCallback);
    }

    /**
     * 查询股权投资标的列表
     */
    public static Call getEquityList(final HttpCallback<InvestEqListModel> callback) {
        // Sends only the method and code 2. InvestmentListApi.getEquityList also uses code 2 but
        // adds paging and sort fields.
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "investmentList");
        params.put("CODE", 2);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }


    /**
     * 投资支付接口
     *
     * @param investId   投资单号
     * @param itemId     标的id
     */
    public static Call payEquity(String investId, String itemId, int cardId, String password, final HttpCallback<BankCardAuthenticModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "equPay");
        params.put("INVESTID", investId);
        params.put("ITEMID", itemId);
        // cardId is sent under PAYTYPE as a number, and the password under PAYPWD as given,
        // alongside the investment and item ids.
        params.put("PAYTYPE", cardId);
        params.put("PAYPWD", password);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

    /**
     * 提交股权投资投资单接口
     *
     * @param itemId             标的ID
     * @param amount             这次投资金额
     */
    public static Call purchaseEquity(String itemId, double amount, final HttpCallback<InvestEqTenderModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "purchase");
        params.put("ITEMID", itemId);
        // The double is serialized as a JSON number, so 1000 goes out as 1000.0.
        params.put("INVESTMONEY", amount);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }

    /**
     * 我的投资收益总览列表接口
     */
    public static Call getEquityIncomeList(int pageSize, int pageNum, final HttpCallback<InvestEqTotalEarnsListModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        // Same paging shape as getCurrentHoldingsList: size, then number, both as numbers.
        params.put("method", "equIncomeList");
        params.put("PAGESIZE", pageSize);
        params.put("PAGENUM", pageNum);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }


}
