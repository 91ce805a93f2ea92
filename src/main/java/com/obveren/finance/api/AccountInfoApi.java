/*
 * Fetches asset information by posting a body whose method field is getAssetInformation. The
 * service behind it is made once by createMethodApi when the class loads and is shared by every
 * call.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.service.AccountInfoApiService;
import com.obveren.finance.api.model.AccountInfoModel;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class AccountInfoApi {
    private static AccountInfoApiService service = ApiFactory.createMethodApi ( AccountInfoApiService.class, FinanceServiceIds.MAIN_SERVICE );

    public static Observable<AccountInfoModel> getAccountInfo () {
        RequestBody body = ApiFactory.param ( "method", "getAssetInformation" )
                .build ();
        return service.reqAccountInfo ( body );
    }

}
