/*
 * Single-item actions send the id as a form field, batch and all actions post a caller-built body,
 * and every write replies with a bare Integer.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.MessageInboxModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 存管消息中心
 */
public interface MessageApiService {
    /**
     * Argument order is pageSize, then pageIndex, then type.
     */
    @GET("message/list")
    Observable<MessageInboxModel> reqGetMsgInfo(@Query("pageSize") String pageSize,
                                                @Query("pageIndex") String pageIndex,
                                                @Query("type") String type);

    /**
     * Parses only the nested MessagePageInfo type, not a whole inbox.
     */
    @GET("message/count")
    Observable<MessageInboxModel.MessagePageInfo> reqGetMsgCount(@Query("type") String type);

    @FormUrlEncoded
    @POST("message/read")
    Observable<Integer> reqMark(@Field("id") String id);

    /**
     * Not form-encoded: the caller builds the whole body, and its content type is whatever that
     * RequestBody declares.
     */
    @POST("message/read/all")
    Observable<Integer> reqMarkAll(@Body RequestBody body);

    @POST("message/read/batch")
    Observable<Integer> reqMarkMany(@Body RequestBody body);

    @FormUrlEncoded
    @POST("message/delete")
    Observable<Integer> reqDelete(@Field("id") String id);

    @POST("message/delete/batch")
    Observable<Integer> reqMDeleteMany(@Body RequestBody body);

    @POST("message/delete/all")
    Observable<Integer> reqMDeleteAll(@Body RequestBody body);
}
