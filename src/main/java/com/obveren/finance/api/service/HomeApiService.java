/*
 * Most calls are parameterless GETs on relative paths, and list replies are declared ArrayList so
 * Gson builds one from a JSON array. reqLzListInfo and reqEInvestmentListInfo instead POST a
 * caller-built body to the shared method path, where the body names the method. Each call stands
 * alone; none here takes another's result as input.
 */
package com.obveren.finance.api.service;

import com.obveren.finance.api.model.FinanceAuthenGuideModel;
import com.obveren.finance.api.model.FinancialBannerModel;
import com.obveren.finance.api.model.FinancialNavigateModel;
import com.obveren.finance.api.model.FinancialPlatformDataModel;
import com.obveren.finance.api.model.FinancialProductModel;
import com.obveren.finance.api.model.FinancialTypeListModel;
import com.obveren.finance.api.model.FinancialZeroBuyModel;
import com.obveren.finance.api.model.FundMigrateAuth;
import com.obveren.finance.api.model.InvestProductModel;
import com.obveren.finance.api.model.ItemDetailModel;
import com.obveren.finance.api.model.LzListModel;
import com.obveren.finance.api.model.MoreViewModel;
import com.obveren.finance.api.model.NewsAndImagesModel;
import com.obveren.finance.api.model.ServiceContact;
import com.obveren.finance.api.model.VipInfoModel;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 理财首页接口
 */
public interface HomeApiService {
    /**
     * "更多"弹窗的入口
     */
    @GET("home/more")
    Observable<ArrayList<MoreViewModel>> reqMoreViewInfo();

    /**
     * Banner and ad replies parse into the same FinancialBannerModel list type; only the path
     * differs.
     */
    @GET("home/banner")
    Observable<ArrayList<FinancialBannerModel>> reqBannerInfo();

    @GET("home/ad")
    Observable<ArrayList<FinancialBannerModel>> reqAdInfo();

    /**
     * Each array element becomes one FinancialNavigateModel with its own link and share fields.
     */
    @GET("home/navigate")
    Observable<ArrayList<FinancialNavigateModel>> reqNavigateInfo();

    /**
     * 新手标
     */
    @GET("home/newbee")
    Observable<InvestProductModel> reqNewbeeInfo();

    /**
     * 推荐标
     */
    @GET("home/recommend")
    Observable<InvestProductModel> reqRecommendBidInfo(@Query("poolNo") String poolNo);

    /**
     * 零钱（0元购）
     */
    @GET("home/lx")
    Observable<ArrayList<FinancialZeroBuyModel>> reqLxInfo();

    /**
     * 公告与新闻
     */
    @GET("home/notice")
    Observable<NewsAndImagesModel> reqNoticeBannerModel(@Query("type") String type);

    @GET("home/svip")
    Observable<VipInfoModel> reqSvip();

    /**
     * 平台数据
     */
    @GET("home/platform")
    Observable<FinancialPlatformDataModel> reqPlatformInfo();

    /**
     * 产品类型（理财页的标签）
     */
    @GET("home/types")
    Observable<ArrayList<FinancialTypeListModel>> reqTypeListInfo();

    /**
     * One FinancialProductModel carries the count and all three product lists in a single reply.
     */
    @GET("home/products")
    Observable<FinancialProductModel> reqProListInfo();

    /**
     * The body must name the investment list method; the reply's paging arrives as PAGENUM and
     * TOTALPAGE in LzListModel.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<LzListModel> reqLzListInfo(@Body RequestBody body);

    /**
     * Same shared path, parsed as ItemDetailModel; only the body separates it from the call above.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<ItemDetailModel> reqEInvestmentListInfo(@Body RequestBody body);

    /**
     * 客服微信号等配置
     */
    @GET("config/special")
    Observable<ServiceContact> reqGetSpecialWeChatId(@Query("key") String key);

    /**
     * 开户引导
     */
    @GET("user/authen/guide")
    Observable<FinanceAuthenGuideModel> reqGetAuthenStatus();

    /**
     * 功能开关
     */
    @GET("config/switch")
    Observable<FundMigrateAuth> reqGetDataMigrationController(@Query("key") String key);
}
