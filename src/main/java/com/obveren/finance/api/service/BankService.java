/*
 * Retrofit declarations for bank-related GET calls resolved against the service's base URL. With
 * an RxJava adapter, each Observable sends its request when subscribed.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.FinanceBjcgRechargeLimitModel;
import com.obveren.finance.api.model.FinancialBankInfoModel;
import com.obveren.finance.api.model.FinancialThirdPlatformInfoModel;
import com.obveren.finance.api.result.ApiResult;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The first two calls wrap their data in ApiResult. The limit call is parsed straight into a list
 * with no wrapper.
 */
public interface BankService {
    /**
     * 第三方平台信息
     */
    @GET("platform/info")
    Observable<ApiResult<FinancialThirdPlatformInfoModel>> reqThirdPfInfo();

    /**
     * 银行卡信息（按卡号识别银行）
     */
    @GET("card/info")
    Observable<ApiResult<FinancialBankInfoModel>> reqBankInfo(@Query("source") String source,
                                                              @Query("terminal") String terminal,
                                                              @Query("cardNo") String cardNo);

    /**
     * 充值限额
     */
    @GET("limit")
    Observable<ArrayList<FinanceBjcgRechargeLimitModel>> reqRechargeLimit(@Query("platformCode") String platformCode,
                                                                         @Query("bankCode") String bankCode,
                                                                         @Query("terminal") String terminal,
                                                                         @Query("channelCode") String channelCode);
}
