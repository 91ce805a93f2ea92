/*
 * Retrofit posts the caller's RequestBody unchanged to the shared method path; that body must name
 * the method, and the reply parses into AccountInfoModel.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.AccountInfoModel;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountInfoApiService {
    /**
     * 资产信息（method: getAssetInformation）
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<AccountInfoModel> reqAccountInfo(@Body RequestBody body);
}
