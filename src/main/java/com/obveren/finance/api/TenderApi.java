/*
 * Requests for listing products, showing one product, placing a tender, reading tender details,
 * paying or cancelling, counting entries and reading a contact status. All methods share the one
 * trade-service client created when the class loads. tender and tenderPay build RequestBody
 * objects with ApiFactory.param, while the others pass their strings straight through.
 */
package com.obveren.finance.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.CashbackRate;
import com.obveren.finance.api.model.CountResult;
import com.obveren.finance.api.model.FinancialBjcgListItemDetailModel;
import com.obveren.finance.api.model.FinancialBjcgTenderDetailModel;
import com.obveren.finance.api.model.ProductListWrapper;
import com.obveren.finance.api.model.ServiceContact;
import com.obveren.finance.api.model.TenderOrderModel;
import com.obveren.finance.api.service.TenderApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class TenderApi {
    private static TenderApiService service = ApiFactory.create ( TenderApiService.class, FinanceServiceIds.TRADE_SERVICE );

    public static Observable<ProductListWrapper> getBicgListInfo() {
        // The list request always sends the fixed argument "1".
        return service.reqBicgListInfo ( "1" );
    }

    public static Observable<FinancialBjcgListItemDetailModel> getListItemInfo(String id) {
        return com.obveren.finance.api.TenderApi.service.reqBicgListItemInfo ( id );
    }

    public static Observable<TenderOrderModel> tender(String productid, String amount, String cpflag) {
        // Renames fields for the server: productid goes as poolId, amount as money and cpflag as
        // type, and terminalNo is fixed to android.
        RequestBody body = com.obveren.finance.api.core.ApiFactory.param ( "poolId", productid )
                .param ( "money", amount )
                .param ( "type", cpflag )
                .param ( "terminalNo", "android" )
                .build ();

        return com.obveren.finance.api.TenderApi.service.reqTender ( body );
    }

    public static Observable<FinancialBjcgTenderDetailModel> getTenderInfo(String orderid) {
        return com.obveren.finance.api.TenderApi.service.reqTenderInfo ( orderid );
    }

    public static Observable<CashbackRate> tenderPay(String id, String paypwd, int usemeony, String pin) {
        // Only the password, usemeony (as tb) and pin (as cid) go in the body; id travels as a
        // separate first argument to reqTenderPay.
        RequestBody body = ApiFactory.param ( "payPassword", paypwd )
                .param ( "tb", usemeony )
                .param ( "cid", pin )
                .build ();
        return service.reqTenderPay ( id, body );
    }

    public static Observable<EmptyResponse> cancelPay(String id) {
        return com.obveren.finance.api.TenderApi.service.reqCancelPay ( id );
    }

    public static Observable<CountResult> getListCount(String productId) {
        return com.obveren.finance.api.TenderApi.service.reqListCount ( productId );
    }

    public static Observable<ServiceContact> getSpecialStatus() {
        return com.obveren.finance.api.TenderApi.service.reqGetSpecialStatus ();
    }
}
