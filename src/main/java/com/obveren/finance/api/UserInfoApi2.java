/*
 * Fetches the current user's profile by building a RequestBody that carries only the operation
 * name "getUserInfo" and passing it to a method-style UserService proxy on the main service id,
 * created once and shared by every call.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.service.UserService;
import com.obveren.finance.api.model.UserProfile;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class UserInfoApi2 {

    private static UserService userService =
        ApiFactory.createMethodService(UserService.class,
                     FinanceServiceIds.MAIN_SERVICE_ID);

    /**
     * 获取用户信息
     */
    public static Observable<UserProfile> getUserInfo() {
        RequestBody result =
            ApiFactory.requestParams("method", "getUserInfo")
                .build();
        return userService.reqUserInfo(result);
    }
}
