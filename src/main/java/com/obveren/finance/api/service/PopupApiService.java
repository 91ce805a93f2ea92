/*
 * A subChannel query, then close and gift actions that post caller-built bodies.
 */
package com.obveren.finance.api.service;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.PopupInfo;
import com.obveren.finance.api.model.UserLevelPopup;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 会员弹窗
 */
public interface PopupApiService {
    /**
     * subChannel goes in the query string; a null value is left out.
     */
    @GET("query/detail")
    Observable<UserLevelPopup> reqGetQueryDetail(@Query("subChannel") String subChannel);

    @POST("close")
    Observable<EmptyResponse> reqClose(@Body RequestBody body);

    /**
     * Returns PopupInfo, so unlike close this call gives the caller parsed data back.
     */
    @POST("gift")
    Observable<PopupInfo> reqGetGift(@Body RequestBody body);
}
