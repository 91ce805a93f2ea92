/*
 * Retrofit interface that fetches the user profile by posting a prebuilt body to the shared
 * method-call path.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.UserProfile;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {
    /**
     * 用户信息（method: getUserInfo）
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<UserProfile> reqUserInfo(@Body RequestBody body);
}
