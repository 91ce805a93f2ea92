/*
 * Retrofit interface with one GET whose JSON Gson decodes into UserInfo.
 */
package com.obveren.crm.api;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface UserInfoService {

    @GET("cs/xn_data")
    Observable<UserInfo> getUserInfo();
}
