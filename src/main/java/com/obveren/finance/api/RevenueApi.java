/*
 * Posts a body whose method field is getRevenueList, through a service built by createMethodApi
 * for the main service id. The field is public, so other classes can call the service directly and
 * skip this wrapper.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.service.RevenueApiService;
import com.obveren.finance.api.model.EarningsSummary;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class RevenueApi {
    public static RevenueApiService service = ApiFactory.createMethodApi ( RevenueApiService.class, FinanceServiceIds.MAIN_SERVICE );

    public static Observable<EarningsSummary> getRevenueList () {
        RequestBody body = ApiFactory.param ( "method", "getRevenueList" )
                .build ();
        return service.reqRevenueList ( body );
    }

}
