/*
 * Every call here uses a fixed relative path, none the shared method path. Paging arguments are
 * Strings passed straight into the query, so the caller picks their format, and Retrofit drops any
 * passed as null. Parameter order varies: reqBjcgInvestRecords takes pageIndex before pageSize,
 * while the product records and loans calls take pageSize before pageIndex, so swapped positional
 * arguments request the wrong page. Only reqBjcgFundList is wrapped in ApiResult, so its caller
 * reads code and message from the envelope and the page from data; the others parse the body
 * straight into their models.
 */
package com.obveren.finance.api.service;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.CashbackPage;
import com.obveren.finance.api.model.FinancialBjcgAccountSummaryModel;
import com.obveren.finance.api.model.FinancialBjcgEarnsModel;
import com.obveren.finance.api.model.LoanPage;
import com.obveren.finance.api.model.PagedOrderList;
import com.obveren.finance.api.model.ProductIntroductionModel;
import com.obveren.finance.api.model.RepayPage;
import com.obveren.finance.api.model.SurplusDaysList;
import com.obveren.finance.api.model.UserBidPage;
import com.obveren.finance.api.result.ApiResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 存管投资接口
 */
public interface InvestApiService {
    /**
     * 投资记录（按类型分页）
     */
    @GET("invest/records")
    Observable<CashbackPage> reqBjcgInvestRecords(@Query("pageIndex") String pageIndex,
                                                  @Query("pageSize") String pageSize,
                                                  @Query("type") String type);

    /**
     * 投资中的记录
     */
    @GET("invest/records/investing")
    Observable<RepayPage> reqBjcgInvestRecordsOfInvesting(@Query("startDate") String startDate,
                                                          @Query("endDate") String endDate,
                                                          @Query("pageIndex") String pageIndex,
                                                          @Query("pageSize") String pageSize);

    /**
     * 账户总览
     */
    @GET("account/summary")
    Observable<FinancialBjcgAccountSummaryModel> reqBjcgAccountSummary();

    /**
     * 回款账单
     */
    @GET("repay/bill")
    Observable<SurplusDaysList> reqBjcgPaymentBillList();

    /**
     * 资金流水
     */
    @GET("fund/list")
    Observable<ApiResult<PagedOrderList>> reqBjcgFundList(@Query("startDate") String startDate,
                                                          @Query("endDate") String endDate,
                                                          @Query("pageIndex") String pageIndex,
                                                          @Query("pageSize") String pageSize,
                                                          @Query("type") String type,
                                                          @Query("keyword") String keyword);

    /**
     * 收益列表
     */
    @GET("revenue/list")
    Observable<List<FinancialBjcgEarnsModel>> reqBjcgRevenueList();

    /**
     * 产品的投资记录
     */
    @GET("product/invest/records")
    Observable<UserBidPage> reqBjcgInvestRecordsList(@Query("productId") String productId,
                                                     @Query("pageSize") String pageSize,
                                                     @Query("pageIndex") String pageIndex);

    /**
     * 产品的出借标的
     */
    @GET("product/loans")
    Observable<LoanPage> reqBjcgInvestTxProductsList(@Query("productId") String productId,
                                                     @Query("pageSize") String pageSize,
                                                     @Query("pageIndex") String pageIndex);

    @FormUrlEncoded
    @POST("order/cancel")
    Observable<EmptyResponse> reqBjcgCancelOrder(@Field("orderId") String orderId);

    /**
     * 产品介绍
     */
    @GET("product/introduction")
    Observable<ProductIntroductionModel> reqBjcgProductIntroduction(@Query("productId") String productId);
}
