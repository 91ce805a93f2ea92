/*
 * Wraps investment-record, summary, bill, revenue, order and product-introduction requests. Every
 * method except getFundList goes through service, which is bound to the trade service id.
 * getFundList uses fundService, built with createRaw against the account service id, and its
 * result is wrapped in ApiResult. Both clients are created once at class load.
 */
package com.obveren.finance.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.service.InvestApiService;
import com.obveren.finance.api.model.CashbackPage;
import com.obveren.finance.api.model.FinancialBjcgAccountSummaryModel;
import com.obveren.finance.api.model.FinancialBjcgEarnsModel;
import com.obveren.finance.api.model.LoanPage;
import com.obveren.finance.api.model.PagedOrderList;
import com.obveren.finance.api.model.ProductIntroductionModel;
import com.obveren.finance.api.model.RepayPage;
import com.obveren.finance.api.model.SurplusDaysList;
import com.obveren.finance.api.model.UserBidPage;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.List;

public class InvestApi {
    private static InvestApiService service = ApiFactory.create ( InvestApiService.class, FinanceServiceIds.TRADE_SERVICE );
    private static InvestApiService fundService = ApiFactory.createRaw ( InvestApiService.class, FinanceServiceIds.ACCOUNT_SERVICE );

    public static Observable<CashbackPage> getInvestRecords( String pageNo, String pageIndex, String pageSize ) {
        return service.reqBjcgInvestRecords ( pageNo, pageIndex, pageSize );
    }

    public static Observable<RepayPage> getInvestingRecords( String pageNo, String pageSize ) {
        // The first two arguments are sent as empty strings; only the page number and page size
        // come from the caller.
        return service.reqBjcgInvestRecordsOfInvesting ( "", "", pageNo, pageSize );
    }

    public static Observable<FinancialBjcgAccountSummaryModel> getAccountSummary() {
        return service.reqBjcgAccountSummary ();
    }

    public static Observable<SurplusDaysList> getPaymentBillList() {
        return service.reqBjcgPaymentBillList ();
    }

    public static Observable<ApiResult<PagedOrderList>> getFundList(String pageNo, String pageIndex, String pageSize) {
        // Empty strings fill the first two arguments and the last one; the caller's three paging
        // values go in between, in their original order.
        return fundService.reqBjcgFundList ( "", "", pageNo, pageIndex, pageSize, "" );
    }

    public static Observable<List<FinancialBjcgEarnsModel>> getRevenueList() {
        return service.reqBjcgRevenueList ();
    }

    public static Observable<UserBidPage> getInvestRecordsList(String pageSize, String pageNum, String type) {
        // The argument order changes here: type goes first, then pageNum, then pageSize, which is
        // the reverse of this method's signature.
        return service.reqBjcgInvestRecordsList ( type, pageNum, pageSize );
    }

    public static Observable<LoanPage> getInvestTxProductsList(String pageCount, String pageIndex, String pageSize ) {
        // Passes pageSize, pageIndex, pageCount, the reverse of the parameter order, so a call
        // with (5, 2, 10) sends 10, 2, 5.
        return service.reqBjcgInvestTxProductsList ( pageSize, pageIndex, pageCount );
    }

    public static Observable<EmptyResponse> cancelOrder(String orderId) {
        return service.reqBjcgCancelOrder ( orderId );
    }

    public static Observable<ProductIntroductionModel> getProductIntroduction(String productId) {
        return service.reqBjcgProductIntroduction ( productId );
    }
}
