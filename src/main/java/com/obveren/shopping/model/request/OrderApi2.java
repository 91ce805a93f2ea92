/*
 * Static wrappers for paying after an order is confirmed: the offline checkstand, online payment
 * creation and status query, and lookup of the group-buy linked to an order.
 */
package com.obveren.shopping.model.request;

import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.ApiResponse;
import com.obveren.shopping.model.bean.PaymentRequest;
import com.obveren.shopping.model.bean.PaymentResponse;
import com.obveren.shopping.model.bean.TypedObjectRef;

import io.reactivex.Observable;

/**
 * 订单确认后的支付
 */
public class OrderApi2 {

    /**
     * 线下支付的收银台
     */
    public static Observable<ApiResponse> getCheckstand(String orderId) {
        // The checkstand is fetched through the payOffline service method, using the order id.
        return ShoppingApiFactory.service().payOffline(orderId);
    }

    /**
     * 创建线上支付单
     */
    public static Observable<PaymentRequest> createPayment(String orderId) {
        return ShoppingApiFactory.service().createPayment(orderId);
    }

    public static Observable<PaymentResponse> queryPayment(String paymentId) {
        // Takes a payment id, not the order id the other methods here use.
        return ShoppingApiFactory.service().queryPayment(paymentId);
    }

    /**
     * 拼团单对应的团
     */
    public static Observable<TypedObjectRef> getGroupBuyObject(String orderId) {
        return ShoppingApiFactory.service().getGroupBuy(orderId);
    }
}
