/*
 * Static wrappers for coupon and red-packet lists and for coupon code redemption. The paging
 * arguments type, page and pageSize are forwarded unchanged, so their valid ranges are whatever
 * the service accepts.
 */
package com.obveren.shopping.model.request;

import com.obveren.core.http.EmptyResponse;
import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.CouponPacketList;
import com.obveren.shopping.model.bean.CouponPage;

import io.reactivex.Observable;

/**
 * 优惠券、红包接口
 */
public class RedPacketApi2 {

    public static Observable<CouponPage> getCoupons(int type, int page, int pageSize) {
        return ShoppingApiFactory.service().getCoupons(type, page, pageSize);
    }

    /**
     * 兑换码兑换优惠券
     */
    public static Observable<EmptyResponse> convertCoupon(String code) {
        // The code is sent exactly as passed, with no trimming.
        return ShoppingApiFactory.service().convertCoupon(code);
    }

    public static Observable<CouponPacketList> getRedPacketList(int type, int page, int pageSize) {
        return ShoppingApiFactory.service().getRedPacketList(type, page, pageSize);
    }
}
