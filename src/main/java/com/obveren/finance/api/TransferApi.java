package com.obveren.finance.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.FinanceBjcgTransferListModel;
import com.obveren.finance.api.service.TransferApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.w;

public class TransferApi {
    private static TransferApiService service = com.obveren.finance.api.core.ApiFactory.create ( TransferApiService.class, FinanceServiceIds.TRANSFER_SERVICE );

    public static w<FinanceBjcgTransferListModel> getTransferList(int pageNum) {
        return service.reqGetTransferList ( pageNum + "", "10" );
    }

    public static w<EmptyResponse> cancelTransfer(String productId) {
        return service.reqCancleTransfer ( productId );
    }

    public static w<FinanceBjcgTransferListModel.DetailBean> getTransferDetail(String productid) {
        return service.reqGetTransferDetail ( productid );
    }

    public static w<EmptyResponse> postTransferApply(String productId, String investNum) {
        return service.reqPostTransferApply ( "android", investNum, productId );
    }
}
