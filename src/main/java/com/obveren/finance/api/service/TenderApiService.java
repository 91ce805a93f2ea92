/*
 * Retrofit calls for the custody products and their order flow: listing and detailing products,
 * placing an order, reading it back, paying or cancelling payment, counting investable products
 * and reading the service contact state. Paths are relative to the base URL of the Retrofit
 * instance that builds this interface. The pay call puts the order id into the URL path, while the
 * cancel call sends it as a form field.
 */
package com.obveren.finance.api.service;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.CashbackRate;
import com.obveren.finance.api.model.CountResult;
import com.obveren.finance.api.model.FinancialBjcgListItemDetailModel;
import com.obveren.finance.api.model.FinancialBjcgTenderDetailModel;
import com.obveren.finance.api.model.ProductListWrapper;
import com.obveren.finance.api.model.ServiceContact;
import com.obveren.finance.api.model.TenderOrderModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 存管产品、下单与支付
 */
public interface TenderApiService {
    @GET("product/list")
    Observable<ProductListWrapper> reqBicgListInfo(@Query("type") String type);

    @GET("product/detail")
    Observable<FinancialBjcgListItemDetailModel> reqBicgListItemInfo(@Query("productId") String productId);

    /**
     * 下单
     */
    @POST("order/tender")
    Observable<TenderOrderModel> reqTender(@Body RequestBody body);

    /**
     * 订单详情（待支付）
     */
    @GET("order/detail")
    Observable<FinancialBjcgTenderDetailModel> reqTenderInfo(@Query("orderId") String orderId);

    /**
     * 支付订单
     */
    @POST("order/{orderId}/pay")
    Observable<CashbackRate> reqTenderPay(@Path("orderId") String orderId, @Body RequestBody body);

    /**
     * Sent as a form-encoded body, unlike the prebuilt RequestBody posts above; the order id is
     * its only field.
     */
    @FormUrlEncoded
    @POST("order/pay/cancel")
    Observable<EmptyResponse> reqCancelPay(@Field("orderId") String orderId);

    /**
     * 可投产品数量
     */
    @GET("product/count")
    Observable<CountResult> reqListCount(@Query("productId") String productId);

    /**
     * 客服状态
     */
    @GET("service/contact")
    Observable<ServiceContact> reqGetSpecialStatus();
}
