/*
 * Static wrappers for the order and payment endpoints of ShoppingService. Each method looks up the
 * current service instance through ShoppingApiFactory and returns its Observable unchanged, so
 * nothing is sent until the caller subscribes. The methods keep no state and need no particular
 * call order, although in practice a payment id from a created payment is what queryPayment
 * expects.
 */
package com.obveren.shopping.model.api;

import com.obveren.shopping.model.bean.ApiResponse;
import com.obveren.shopping.model.bean.ApiStatus;
import com.obveren.shopping.model.bean.MyOrderListItemModel;
import com.obveren.shopping.model.bean.PaymentRequest;
import com.obveren.shopping.model.bean.PaymentResponse;
import com.obveren.shopping.model.bean.TypedObjectRef;

import io.reactivex.Observable;

/**
 * 我的订单接口
 */
public class OrderApi2 {

    /**
     * @param status all、pay、send、receive、evaluate
     */
    public static Observable<MyOrderListItemModel> listOrders(int page, int pageSize, String status) {
        // The status string goes out as the status query parameter, with page and pageSize beside
        // it; Retrofit leaves out a null status.
        return ShoppingApiFactory.service().listOrders(page, pageSize, status);
    }

    public static Observable<MyOrderListItemModel.TradesBean> getTrade(String tid) {
        return ShoppingApiFactory.service().getTrade(tid);
    }

    public static Observable<ApiStatus> cancelOrder(String tid, String reason, String otherReason) {
        return ShoppingApiFactory.service().cancelOrder(tid, reason, otherReason);
    }

    /**
     * 确认收货
     */
    public static Observable<ApiStatus> confirmReceipt(String tid) {
        return ShoppingApiFactory.service().confirmReceipt(tid);
    }

    public static Observable<ApiStatus> deleteOrder(String tid) {
        return ShoppingApiFactory.service().deleteOrder(tid);
    }

    /**
     * 待付款订单重新发起支付
     */
    public static Observable<PaymentRequest> getPayment(String tid) {
        // Maps onto createPayment, a POST to app/payment/create carrying tid, so each call asks
        // the server for a new payment request rather than reading a stored one.
        return ShoppingApiFactory.service().createPayment(tid);
    }

    public static Observable<PaymentResponse> queryPayment(String paymentId) {
        return ShoppingApiFactory.service().queryPayment(paymentId);
    }

    public static Observable<TypedObjectRef> getGroupBuy(String tid) {
        return ShoppingApiFactory.service().getGroupBuy(tid);
    }

    /**
     * 线下支付
     */
    public static Observable<ApiResponse> payOffline(String tid) {
        // Posts tid to app/payment/offline and returns the generic ApiResponse rather than
        // ApiStatus.
        return ShoppingApiFactory.service().payOffline(tid);
    }
}
