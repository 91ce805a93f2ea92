/*
 * Fetches the coupons usable for one investment from the coupon service, sending amount, product
 * id and type as query parameters. The second overload only reorders the arguments and delegates
 * to the first, so both send the same request.
 */
package com.obveren.taiheapp.repository;

import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 本次投资可用的优惠券
 */
public class CouponRepository {

    /**
     * @param money     投资金额
     * @param type      投资类型
     * @param productId 标的ID
     */
    public static Call loadUsableCoupons(double money, String type, String productId,
                                         HttpCallback<ArrayList<CouponUsableListModel>> callback) {
        Map<String, Object> query = new HashMap<>();
        // The server name differs from the parameter name: money is sent as amount.
        query.put("amount", money);
        query.put("productId", productId);
        query.put("type", type);
        return HttpClient.getInstance().getWithQuery(FinanceServiceIds.COUPON_SERVICE_ID + "coupon/usable", query, callback);
    }

    /**
     * Parameter order is product, type, money; the call passes straight through to the other
     * overload.
     */
    public static Call loadUsableCoupons(String productId, String type, double money,
                                         HttpCallback<ArrayList<CouponUsableListModel>> callback) {
        return loadUsableCoupons(money, type, productId, callback);
    }
}
