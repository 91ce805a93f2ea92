/*
 * Retrofit calls for debt transfers: a paged list, cancelling, reading one transfer's detail and
 * applying to transfer an order. Paging values travel as query strings, and the two writes travel
 * as form fields.
 */
package com.obveren.finance.api.service;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.FinanceBjcgTransferListModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 存管债权转让
 */
public interface TransferApiService {
    /**
     * Page index and size are strings appended to the query as given, so callers format the
     * numbers themselves.
     */
    @GET("list")
    Observable<FinanceBjcgTransferListModel> reqGetTransferList(@Query("pageIndex") String pageIndex,
                                                                @Query("pageSize") String pageSize);

    @FormUrlEncoded
    @POST("cancel")
    Observable<EmptyResponse> reqCancleTransfer(@Field("orderId") String orderId);

    @GET("detail")
    Observable<FinanceBjcgTransferListModel.DetailBean> reqGetTransferDetail(@Query("orderId") String orderId);

    @FormUrlEncoded
    @POST("apply")
    Observable<EmptyResponse> reqPostTransferApply(@Field("terminal") String terminal,
                                                   @Field("couponId") String couponId,
                                                   @Field("orderId") String orderId);
}
