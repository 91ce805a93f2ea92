/*
 * Gathers the home screen requests: banners, ads, navigation, products, notices, platform figures
 * and status switches. Most methods delegate straight to service, built with ApiFactory.create.
 * The two investment-list methods instead build a RequestBody whose method field is investmentList
 * and post it through legacyService, made with createMethodApi for the same main service id. Both
 * services are created once when the class loads and are shared by all callers.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.FinanceAuthenGuideModel;
import com.obveren.finance.api.model.FinancialBannerModel;
import com.obveren.finance.api.model.FinancialNavigateModel;
import com.obveren.finance.api.model.FinancialPlatformDataModel;
import com.obveren.finance.api.model.FinancialProductModel;
import com.obveren.finance.api.model.FinancialTypeListModel;
import com.obveren.finance.api.model.FinancialZeroBuyModel;
import com.obveren.finance.api.model.LzListModel;
import com.obveren.finance.api.model.MoreViewModel;
import com.obveren.finance.api.model.NewsAndImagesModel;
import com.obveren.finance.api.model.InvestProductModel;
import com.obveren.finance.api.model.VipInfoModel;
import com.obveren.finance.api.model.ItemDetailModel;
import com.obveren.finance.api.model.ServiceContact;
import com.obveren.finance.api.model.FundMigrateAuth;
import com.obveren.finance.api.service.HomeApiService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class HomeApi {
    private static HomeApiService service = ApiFactory.create ( HomeApiService.class, FinanceServiceIds.MAIN_SERVICE );
    /**
     * Same interface and service id as service, but created through createMethodApi; only the
     * body-posting investment-list calls use it.
     */
    private static HomeApiService legacyService = ApiFactory.createMethodApi(HomeApiService.class, FinanceServiceIds.MAIN_SERVICE);

    public static Observable<ArrayList<MoreViewModel>> getMoreViewInfo() {
        return service.reqMoreViewInfo ();
    }

    public static Observable<ArrayList<FinancialBannerModel>> getBannerInfo() {
        return service.reqBannerInfo ();
    }

    public static Observable<ArrayList<FinancialBannerModel>> getAdInfo() {
        return service.reqAdInfo ();
    }

    public static Observable<ArrayList<FinancialNavigateModel>> getNavigateInfo() {
        return service.reqNavigateInfo ();
    }

    public static Observable<InvestProductModel> getNewbeeInfo() {
        return service.reqNewbeeInfo ();
    }

    public static Observable<InvestProductModel> getRecommendBidInfo(String poolNo) {
        return service.reqRecommendBidInfo ( poolNo );
    }

    public static Observable<ArrayList<FinancialZeroBuyModel>> getLxInfo() {
        return service.reqLxInfo ();
    }

    public static Observable<NewsAndImagesModel> getNoticeBanner() {
        // Passes null as the request's only argument.
        return service.reqNoticeBannerModel(null);
    }

    public static Observable<VipInfoModel> getSvip() {
        return service.reqSvip ();
    }

    public static Observable<FinancialPlatformDataModel> getPlatformInfo() {
        return service.reqPlatformInfo ();
    }

    public static Observable<ArrayList<FinancialTypeListModel>> getTypeListInfo() {
        return service.reqTypeListInfo ();
    }

    public static Observable<FinancialProductModel> getProListInfo() {
        return service.reqProListInfo ();
    }

    public static Observable<LzListModel> getLzListInfo(int pageNum) {
        // Only the page number varies. PAGESIZE is fixed at 10, and ORDERARGS, CODE and SORT are
        // constants, so successive pageNum values walk one fixed list ten entries at a time.
        RequestBody body=ApiFactory.param ( "method", "investmentList" )
                .param ( "PAGENUM", pageNum )
                .param ( "PAGESIZE", 10 )
                .param ( "ORDERARGS", 0 )
                .param ( "CODE", "1" )
                .param ( "SORT", 0 )
                .build ();
        return legacyService.reqLzListInfo (body);
    }

    public static Observable<ItemDetailModel> getEInvestmentListInfo() {
        // Uses the same investmentList method as getLzListInfo, but sends CODE 2 as an integer,
        // where the paged call sends the string "1", and sends no paging fields.
        RequestBody body= ApiFactory.param ( "method", "investmentList" )
                .param ( "CODE", 2 )
                .build ();
        return legacyService.reqEInvestmentListInfo (body);
    }

    public static Observable<ServiceContact> getSpecialWeChatStatus() {
        // Sends the fixed key weixin_id as the single argument. TenderApi.getSpecialStatus returns
        // the same ServiceContact type without a key.
        return service.reqGetSpecialWeChatId ( "weixin_id" );
    }

    public static Observable<FinanceAuthenGuideModel> getAuthenStatus() {
        return service.reqGetAuthenStatus ();
    }

    public static Observable<FundMigrateAuth> getDataMigrationStatus(){
        // Sends the fixed switch key fund_migrate_authorize and maps the answer to
        // FundMigrateAuth.
        return service.reqGetDataMigrationController ( "fund_migrate_authorize" );
    }
}
