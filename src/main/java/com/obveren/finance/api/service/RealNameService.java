/*
 * Posts the caller's body to the shared method path; the body must name the status method, and the
 * reply parses as QrCodeInfo.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.QrCodeInfo;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RealNameService {
    /**
     * 实名状态（method: getAuthenticStatus）
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<QrCodeInfo> reqRealNameStatus(@Body RequestBody body);
}
