/*
 * Coupon GETs in which every argument becomes a query parameter; Retrofit leaves out any String
 * argument passed as null.
 */
package com.obveren.finance.api.service;

import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.finance.api.model.CouponCountModel;
import com.obveren.finance.api.model.CouponListModel;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * amount is a double, converted with String.valueOf, so 100 is sent as amount=100.0; pageIndex,
 * pageSize, type and term are Strings passed through as given.
 */
public interface CouponService {
    /**
     * 我的券数量
     */
    @GET("coupon/count")
    Observable<CouponCountModel> reqMyCouponCount();

    /**
     * 我的券列表（按类型分页）
     */
    @GET("coupon/list")
    Observable<CouponListModel> reqMyCouponList(@Query("type") String type,
                                                @Query("pageIndex") String pageIndex,
                                                @Query("pageSize") String pageSize);

    /**
     * 本次交易可用的券
     */
    @GET("coupon/usable")
    Observable<ArrayList<CouponUsableListModel>> reqCouponList(@Query("amount") double amount,
                                                              @Query("tradeType") String tradeType,
                                                              @Query("term") String term);
}
