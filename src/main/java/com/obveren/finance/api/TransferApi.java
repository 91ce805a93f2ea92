/*
 * Lists, details, applies for and cancels transfers through one client bound to the transfer
 * service id, created at class load.
 */
package com.obveren.finance.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.FinanceBjcgTransferListModel;
import com.obveren.finance.api.service.TransferApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

public class TransferApi {
    private static TransferApiService service = com.obveren.finance.api.core.ApiFactory.create ( TransferApiService.class, FinanceServiceIds.TRANSFER_SERVICE );

    public static Observable<FinanceBjcgTransferListModel> getTransferList(int pageNum) {
        // pageNum becomes a string by concatenation and the page size is fixed at "10", so pageNum
        // 3 sends "3" and "10".
        return service.reqGetTransferList ( pageNum + "", "10" );
    }

    public static Observable<EmptyResponse> cancelTransfer(String productId) {
        return service.reqCancleTransfer ( productId );
    }

    public static Observable<FinanceBjcgTransferListModel.DetailBean> getTransferDetail(String productid) {
        return service.reqGetTransferDetail ( productid );
    }

    public static Observable<EmptyResponse> postTransferApply(String productId, String investNum) {
        // The service receives android first, then investNum, then productId, which reverses this
        // method's two parameters.
        return service.reqPostTransferApply ( "android", investNum, productId );
    }
}
