/*
 * One parameterless GET; its relative path is resolved against the client's base URL by Retrofit.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.ButtonControlModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ButtonApiService {
    /**
     * 充值/提现等按钮的开关
     */
    @GET("app/button/control")
    Observable<ButtonControlModel> reqBtnControlInfo();
}
