/*
 * Returns the button-control request of a ButtonApiService that is built once from the main
 * service id when the class loads; each call just hands back that service's Observable.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.ButtonControlModel;
import com.obveren.finance.api.service.ButtonApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

public class ButtonApi {
    private static ButtonApiService service = ApiFactory.create ( ButtonApiService.class, FinanceServiceIds.MAIN_SERVICE );

    public static Observable<ButtonControlModel> getBtnControlInfo () {
        return service.reqBtnControlInfo ();
    }
}
