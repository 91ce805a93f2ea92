/*
 * Parameterless GET; no order id is sent, and the reply parses into FinanceBjcgPayResultModel.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.FinanceBjcgPayResultModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface PayResultApiService {
    /**
     * 最近一次支付的结果
     */
    @GET("pay/result")
    Observable<FinanceBjcgPayResultModel> reqGetPayResultModel();
}
