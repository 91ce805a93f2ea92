/*
 * Retrofit interface for the revenue list: the whole request travels as a prebuilt body posted to
 * the shared method-call path.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.EarningsSummary;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RevenueApiService {
    /**
     * 收益列表（method: getRevenueList）
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<EarningsSummary> reqRevenueList(@Body RequestBody body);
}
