/*
 * Retrofit call that posts five form-encoded fields to openApi/openid/code and parses the reply as
 * a CodeModel; nothing is sent until the returned Call is executed or enqueued.
 */
package com.obveren.taiheapp.module.account.api2;

import com.obveren.taiheapp.model.CodeModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OpenIdCodeApi {

    @FormUrlEncoded
    @POST("openApi/openid/code")
    Call<CodeModel> aouth(@Field("appid") String appid,
                          @Field("app_sign") String app_sign,
                          @Field("app_package") String app_package,
                          @Field("scope") String scope,
                          @Field("response_type") String response_type);



}
