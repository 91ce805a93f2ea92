/*
 * Requests the user's real-name verification status. It sends a RequestBody whose "method" is
 * "getAuthenticStatus" through a method-style RealNameService proxy, and the reply is typed as
 * QrCodeInfo.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.QrCodeInfo;
import com.obveren.finance.api.service.RealNameService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class RealNameApi {

    /**
     * Built once when the class initializes, on the main service id.
     */
    private static RealNameService realNameService =
        ApiFactory.createMethodService(RealNameService.class, FinanceServiceIds.MAIN_SERVICE_ID);


    /**
     * 获取实名制状态
     */

    public static Observable<QrCodeInfo> getRealNameStatus() {
        RequestBody result =
            ApiFactory.requestParams("method", "getAuthenticStatus")
                .build();
        return realNameService.reqRealNameStatus(result);
    }
}
