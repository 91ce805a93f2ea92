/*
 * Forwards coupon requests to one shared REST-style CouponService proxy created through
 * ApiFactory, returning each reply as an Observable. The calls cover the user's coupon count, a
 * paged coupon list and the coupons usable for a given amount and product.
 */
package com.obveren.finance.api;

import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.CouponCountModel;
import com.obveren.finance.api.model.CouponListModel;
import com.obveren.finance.api.service.CouponService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.ArrayList;

public class CouponApi {
    private static CouponService couponService =
        ApiFactory.createRestService(CouponService.class, FinanceServiceIds.COUPON_SERVICE_ID);


    /**
     * 获取我的体验金数量信息
     */
    public static Observable<CouponCountModel> getMyCouponCount() {
        return couponService.reqMyCouponCount();
    }


    /**
     * 获取我的体验金列表
     */
    public static Observable<CouponListModel> getMyCouponList(String type, String page, String countWithPage) {
        // Paging values arrive as strings and are forwarded without parsing or range checks.
        return couponService.reqMyCouponList(type, page, countWithPage);
    }

    /**
     * 获取可用优惠券列表
     */
    public static Observable<ArrayList<CouponUsableListModel>> getCouponList(double money, String productId, String type) {
        // The amount travels as a double while product id and type stay strings, all passed
        // unchanged.
        return couponService.reqCouponList(money, productId, type);
    }

}
