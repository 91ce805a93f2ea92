/*
 * Withdrawal requests: one reads withdrawal info, the other submits a withdrawal. Both post a
 * Gson-serialized map, whose "method" entry names the operation, to the finance service URL
 * through the shared HttpClient. Both return the Call.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.base.tmp.model.WithDrawDetailModel;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.BankCardAuthenticModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 提现相关接口
 */
public class WithdrawApi {

    /**
     * 提交提现的接口
     * @param money        提现金额
     * @param bankBranch   支行名称
     * @param bankProvince 银行-省份
     * @param bankCity     银行-城市
     * @param tradePwd     交易密码
     */
    public static Call rolloutEquity(int rolloutChannel, String money, String bankBranch, String bankProvince, String bankCity, String tradePwd, final HttpCallback<BankCardAuthenticModel> callBack) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        params.put("method", "equRollout");
        // The channel is sent as a JSON number under TYPE. The amount stays the caller's string,
        // so "100.00" is sent quoted and unchanged.
        params.put("TYPE", rolloutChannel);
        params.put("MONEY", money);
        params.put("BANKSUBBRANCH", bankBranch);
        params.put("BANKPROVINCE", bankProvince);
        params.put("BANKCITY", bankCity);
        // The trade password goes under PAYPWD, together with the bank branch, province and city.
        params.put("PAYPWD", tradePwd);
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callBack);
    }

    /**
     * 获取提现信息接口
     */
    public static Call getRolloutInfo(final HttpCallback<WithDrawDetailModel> callback) {
        final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> params = new HashMap<>();
        // Only the method name is sent; the reply is typed as WithDrawDetailModel.
        params.put("method", "equRolloutInfo");
        RequestBody body = RequestBody.create(jsonType, new Gson().toJson(params));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_URL, body, callback);
    }
}
