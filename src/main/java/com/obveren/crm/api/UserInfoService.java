package com.obveren.crm.api;

import io.reactivex.w;

import retrofit2.http.GET;

public interface UserInfoService {

    @GET("cs/xn_data")
    w<UserInfo> getUserInfo();
}
