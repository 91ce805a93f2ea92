/*
 * Queries bound bank cards and branch banks. Each method puts a "method" name and uppercase fields
 * into a map and hands it to post. post serializes the map to JSON and sends it to the finance
 * service URL with the default HttpClient instance.
 */
package com.obveren.taiheapp.api.request;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.BankCardsQueryModel;
import com.obveren.taiheapp.model.ProvinceAndCityModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 银行卡：已绑定的银行卡，开户支行
 */
public class BankCardApi {

    /**
     * 查询已绑定的银行卡
     */
    public static Call getBindBankCards(HttpCallback<BankCardsQueryModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "queryBankCards");
        // The body carries only the method name.
        return post(params, callback);
    }

    /**
     * 查询某省某市的开户支行
     *
     * @param keyword 支行名称关键字，空串为全部
     */
    public static Call getBankSubbranch(String provinceCode, String cityCode, String keyword,
                                        HttpCallback<ProvinceAndCityModel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "getBankSubbranch");
        params.put("PROVINCECODE", provinceCode);
        params.put("CITYCODE", cityCode);
        // By default Gson drops map entries whose value is null, so a null keyword is left out of
        // the JSON while an empty string is sent as "".
        params.put("KEYWORD", keyword);
        return post(params, callback);
    }

    private static <T> Call post(Map<String, Object> params, HttpCallback<T> callback) {
        // Every request is sent as a UTF-8 JSON body.
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
