/*
 * Queries, closes and claims popups through one client bound to the popup service id, created at
 * class load. The query and the gift claim both name ANDROID as the channel. close and getGift
 * build a RequestBody keyed by popType.
 */
package com.obveren.finance.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.PopupInfo;
import com.obveren.finance.api.model.UserLevelPopup;
import com.obveren.finance.api.service.PopupApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class PopupApi {
    private static PopupApiService service = ApiFactory.create ( PopupApiService.class, FinanceServiceIds.POPUP_SERVICE );

    public static Observable<UserLevelPopup> getQueryDetail() {
        return service.reqGetQueryDetail ("ANDROID");
    }

    public static Observable<EmptyResponse> close(int poptype) {
        RequestBody body = ApiFactory.param ( "popType", poptype )
                .build ();
        return service.reqClose ( body );
    }

    public static Observable<PopupInfo> getGift(int poptype, String eid) {
        // userEid carries eid as given, and subChannel is always ANDROID, matching the argument
        // getQueryDetail sends.
        RequestBody body = ApiFactory.param ( "popType", poptype )
                .param ( "userEid", eid )
                .param ( "subChannel", "ANDROID" )
                .build ();
        return service.reqGetGift ( body );
    }
}
