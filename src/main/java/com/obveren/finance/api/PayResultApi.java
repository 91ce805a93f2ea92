/*
 * Returns the pay-result Observable from a PayResultApiService created once at class load. It uses
 * its own PAY_RESULT_SERVICE id rather than the main or trade id.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.model.FinanceBjcgPayResultModel;
import com.obveren.finance.api.service.PayResultApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

public class PayResultApi {
    private static PayResultApiService service = com.obveren.finance.api.core.ApiFactory.create ( PayResultApiService.class, FinanceServiceIds.PAY_RESULT_SERVICE );

    public static Observable<FinanceBjcgPayResultModel> getPayResult() {
        return service.reqGetPayResultModel ();
    }
}
