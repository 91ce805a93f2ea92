/*
 * Two kinds of call sit here. The first group all POST to the one path in
 * FinanceServiceIds.METHOD_PATH; the server tells them apart by the method named inside the
 * RequestBody the caller builds, and the declared return type only sets how Gson parses whatever
 * comes back. The second group uses fixed relative paths, with query or form fields where it takes
 * arguments. Each Observable is cold: nothing is sent until subscription, and each subscription
 * sends a fresh request.
 */
package com.obveren.finance.api.service;

import com.obveren.base.tmp.model.TenderModel;
import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.AddressInfo;
import com.obveren.finance.api.model.DebtPageModel;
import com.obveren.finance.api.model.FinancialInvestDisModel;
import com.obveren.finance.api.model.FinancialListModel;
import com.obveren.finance.api.model.HomeFooterWrapper;
import com.obveren.finance.api.model.IndustryNewsListModel;
import com.obveren.finance.api.model.InvestRecord;
import com.obveren.finance.api.model.InviteListModel;
import com.obveren.finance.api.model.InviteStatsModel;
import com.obveren.finance.api.model.ItemInvestDetailModel;
import com.obveren.finance.api.model.MessageListModel;
import com.obveren.finance.api.model.RebidListItemModel;
import com.obveren.finance.api.model.RebidStatusModel;
import com.obveren.finance.api.model.ReceiveDetail;
import com.obveren.finance.api.model.RepayPlan;
import com.obveren.finance.api.model.RewardListModel;
import com.obveren.finance.api.model.RichCoinInfo;
import com.obveren.finance.api.model.RichCoinRecordPage;
import com.obveren.finance.api.model.SubscribeLinkModel;
import com.obveren.finance.api.model.TransactionPageModel;
import com.obveren.finance.api.model.UrlModel;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 理财主站接口：方法调用接口（参数 method）与 REST 接口
 */
public interface FinanceService {

    // ---------- 方法调用接口 ----------

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<EmptyResponse> reqVerifyPayPwd(@Body RequestBody body);

    /**
     * Parsed as HomeFooterWrapper; the Java method name has no effect on the request, only the
     * body does.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<HomeFooterWrapper> reqActiveImgInfo(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<IndustryNewsListModel> reqNewNoticeInfo(@Body RequestBody body);

    /**
     * Takes no typed rate inputs; the caller encodes them in the body and gets a RepayPlan back.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<RepayPlan> reqCalculatorRateinfo(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<RichCoinInfo> reqTCoinInfo(@Body RequestBody body);

    /**
     * Parsed as RichCoinRecordPage; because this path takes no query, any filter or page number
     * has to be in the body.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<RichCoinRecordPage> reqTCoinList(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<InviteStatsModel> reqUserRewards(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<InviteListModel> reqInviteUrl(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<RewardListModel> reqRewardInfo(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<EmptyResponse> deleteMsgs(@Body RequestBody body);

    /**
     * Declared as Object, so Gson yields generic values, maps, lists, Strings, Doubles, rather
     * than a model, and callers must cast.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<Object> markAllMsgRead(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<MessageListModel> reqMsgCenterList(@Body RequestBody body);

    /**
     * Also Object: a JSON number in the detail comes back as a Double, so 3 reads as 3.0.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<Object> reqMsgDetail(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<TransactionPageModel> reqFundlist(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<FinancialListModel> reqMyFinancialList(@Body RequestBody body);

    /**
     * Shares TenderModel with reqTender below; the two calls differ only in the body the caller
     * sends.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<TenderModel> lxReTender(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<TenderModel> reqTender(@Body RequestBody body);

    /**
     * Cancels use EmptyResponse, so a non-2xx status reaches the subscriber as an HTTP error
     * rather than a parsed body.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<EmptyResponse> reTenderCancle(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<EmptyResponse> reqMyFinancialList_ZhaiQuan_AssignCancle(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<DebtPageModel> reqMyFinancialList_ZhaiQuanList(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<ReceiveDetail> reqPaymentBillList(@Body RequestBody body);

    /**
     * Reads the assignment info as ItemInvestDetailModel; the apply call below returns a UrlModel
     * rather than a status.
     */
    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<ItemInvestDetailModel> reqMyFinancialList_ZhaiQuan_AssignmentApplyInfo(@Body RequestBody body);

    @POST(FinanceServiceIds.METHOD_PATH)
    Observable<UrlModel> reqMyFinancialList_ZhaiQuan_AssignmentApply(@Body RequestBody body);

    // ---------- REST 接口 ----------

    /**
     * 投资分布
     */
    @GET("account/invest/distribution")
    Observable<FinancialInvestDisModel> reqInvestDistributionInfo();

    /**
     * 新的提现地址
     */
    @GET("account/withdraw/address")
    Observable<AddressInfo> reqNewWithdrawAddress();

    /**
     * 自动投标（顾问）状态
     */
    @GET("rebid/status")
    Observable<RebidStatusModel> reqBaseRebidStatus();

    @FormUrlEncoded
    @POST("rebid/advisor/open")
    Observable<EmptyResponse> reqOpenAdvisor(@Field("payPassword") String payPassword);

    /**
     * Same single form field as opening; a null payPassword is dropped, leaving an empty form
     * body.
     */
    @FormUrlEncoded
    @POST("rebid/advisor/close")
    Observable<EmptyResponse> reqCloseAdvisor(@Field("payPassword") String payPassword);

    /**
     * 可再投标的产品列表
     */
    @GET("rebid/list")
    Observable<RebidListItemModel> reqRebidList(@Query("investId") String investId);

    /**
     * All three values go in one form body; any passed as null is left out instead of being sent
     * empty.
     */
    @FormUrlEncoded
    @POST("rebid/save")
    Observable<EmptyResponse> reqSaveRebid(@Field("productId") String productId,
                                           @Field("investId") String investId,
                                           @Field("rebidId") String rebidId);

    /**
     * 风险测评问卷频次（相对问卷服务）
     */
    @GET("frequency")
    Observable<SubscribeLinkModel> reqQuestionSurveyFrequency();

    /**
     * 柱状图数据
     */
    @GET("invest/bar/list")
    Observable<List<InvestRecord>> reqBarListInfo(@Query("timestamp") String timestamp);
}
