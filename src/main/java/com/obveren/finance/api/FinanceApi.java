/*
 * Wraps the main finance backend in static methods that each return an RxJava Observable. Most
 * calls use the method-style proxy: they build a RequestBody with ApiFactory.requestParams, put
 * the operation name under the "method" key, add upper-case parameter keys and pass the body to
 * the matching FinanceService method. Calls that take plain arguments use a REST-style proxy bound
 * to the same service id. The survey lookup builds its own proxy for a separate service id, and
 * the batch message lookup chains single-message requests so they run one after another.
 */
package com.obveren.finance.api;

import com.obveren.base.tmp.model.TenderModel;
import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.model.HomeFooterWrapper;
import com.obveren.finance.api.model.FinancialInvestDisModel;
import com.obveren.finance.api.model.InvestRecord;
import com.obveren.finance.api.model.RebidListItemModel;
import com.obveren.finance.api.model.RepayPlan;
import com.obveren.finance.api.model.SubscribeLinkModel;
import com.obveren.finance.api.model.TransactionPageModel;
import com.obveren.finance.api.model.InviteListModel;
import com.obveren.finance.api.model.RewardListModel;
import com.obveren.finance.api.model.InviteStatsModel;
import com.obveren.finance.api.model.MessageListModel;
import com.obveren.finance.api.model.FinancialListModel;
import com.obveren.finance.api.model.DebtPageModel;
import com.obveren.finance.api.model.RebidStatusModel;
import com.obveren.finance.api.model.ItemInvestDetailModel;
import com.obveren.finance.api.model.UrlModel;
import com.obveren.finance.api.model.IndustryNewsListModel;
import com.obveren.finance.api.model.AddressInfo;
import com.obveren.finance.api.model.ReceiveDetail;
import com.obveren.finance.api.model.RichCoinInfo;
import com.obveren.finance.api.model.RichCoinRecordPage;
import com.obveren.finance.api.service.FinanceService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class FinanceApi {


    /**
     * Method-style proxy; every call that uses it passes a RequestBody naming the backend
     * operation under "method".
     */
    private static FinanceService service =
        ApiFactory.createMethodService(FinanceService.class, FinanceServiceIds.MAIN_SERVICE_ID);

    /**
     * REST-style proxy on the same service id; the calls using it pass plain arguments and send no
     * "method" entry.
     */
    private static FinanceService legacyService =
        ApiFactory.createRestService(FinanceService.class, FinanceServiceIds.MAIN_SERVICE_ID);

    /**
     * 验证支付密码
     */
    public static Observable<EmptyResponse> verifyPayPassword(String pwd) {
        // The password is added under "PAYPSWD" exactly as passed in, next to the operation name
        // "verifyPayPassword".
        RequestBody result =
            ApiFactory.requestParams("method", "verifyPayPassword")
                .add("PAYPSWD", pwd)
                .build();

        return service.reqVerifyPayPwd(result);
    }

    /**
     * 获取活动图片信息
     */
    public static Observable<HomeFooterWrapper> getDynamicImages() {
        RequestBody result =
            ApiFactory.requestParams("method", "getDynamicImages")
                .build();
        return service.reqActiveImgInfo(result);
    }

    /**
     * 获取行业新闻列表
     */
    public static Observable<IndustryNewsListModel> listIndustryNews(int pageSize, int pageNumber) {
        // Page size and number are added as ints, while some other list calls turn their ints into
        // strings first.
        RequestBody result =
            ApiFactory.requestParams("method", "listIndustryNews")
                .add("PAGESIZE", pageSize)
                .add("PAGENUM", pageNumber)
                .build();
        return service.reqNewNoticeInfo(result);
    }

    /**
     * 获取投资分布信息
     */
    public static Observable<FinancialInvestDisModel> getInvestDistribution() {
        // Takes no parameters and builds no body, so it goes through the REST-style proxy.
        return legacyService.reqInvestDistributionInfo();
    }

    /**
     * 获取新的提现地址
     */
    public static Observable<AddressInfo> getNewWithdrawAddress() {
        return legacyService.reqNewWithdrawAddress();
    }


    /**
     * 获取计算器列表
     */
    public static Observable<RepayPlan> getCalculatorRates() {
        // The body carries only the operation name "calculatorList"; no amount or term is sent.
        RequestBody result =
            ApiFactory.requestParams("method", "calculatorList")
                .build();
        return service.reqCalculatorRateinfo(result);
    }

    /**
     * 获取T币信息
     */
    public static Observable<RichCoinInfo> getRichCoinInfo() {
        RequestBody result =
            ApiFactory.requestParams("method", "getRichCoinInfo")
                .build();
        return service.reqTCoinInfo(result);
    }

    /**
     * 获取T币列表
     */
    public static Observable<RichCoinRecordPage> getRichCoinList(int type, int pageNum, int pageSize) {
        // Each int is converted to its string form before it is added, so a type of 2 is sent as
        // "2".
        RequestBody result =
            ApiFactory.requestParams("method", "getRichCoinList")
                .add("TYPE", type + "")
                .add("PAGENUM", pageNum + "")
                .add("PAGESIZE", pageSize + "")
                .build();
        return service.reqTCoinList(result);
    }

    /**
     * 查询奖励
     */
    public static Observable<InviteStatsModel> getUserRewards() {
        RequestBody result =
            ApiFactory.requestParams("method", "userRewards")
                .build();
        return service.reqUserRewards(result);
    }

    /**
     * 请求邀请好友信息
     */
    public static Observable<InviteListModel> getInviteUrl() {
        RequestBody result =
            ApiFactory.requestParams("method", "inviteFriends")
                .build();
        return service.reqInviteUrl(result);
    }

    /**
     * 请求奖励信息列表
     */
    public static Observable<RewardListModel> getRewardInfo() {
        RequestBody result =
            ApiFactory.requestParams("method", "rewardsInfo")
                .build();
        return service.reqRewardInfo(result);
    }

    /**
     * 删除消息
     */
    public static Observable<EmptyResponse> deleteUserMessage(String id) {
        // The message to delete is identified by "MESSAGEID", so each call deletes only one
        // message.
        RequestBody body =
            ApiFactory.requestParams("method", "deleteUserMessage")
                .add("MESSAGEID", id)
                .build();

        return service.deleteMsgs(body);
    }

    /**
     * 将全部消息设置为已读
     */
    public static Observable<Object> markAllMessagesRead() {
        // Only the operation name is sent, so the call applies to all of the user's messages with
        // no id list.
        RequestBody body =
            ApiFactory.requestParams("method", "readUserMessageAll")
                .build();

        return service.markAllMsgRead(body);
    }

    /**
     * 获取消息列表
     */
    public static Observable<MessageListModel> getUserMessageList(int pageNum, int pageSize, int sortArg) {
        // sortArg is sent as "ORDERARGS" next to the page number and size, all as ints.
        RequestBody result =
            ApiFactory.requestParams("method", "userMessageList")
                .add("PAGENUM", pageNum)
                .add("PAGESIZE", pageSize)
                .add("ORDERARGS", sortArg)
                .build();
        return service.reqMsgCenterList(result);
    }

    /**
     * 获取消息详情
     */
    public static Observable<Object> getUserMessageDetail(String id) {
        // The result is typed as Object, so callers receive the detail untyped.
        RequestBody body =
            ApiFactory.requestParams("method", "userMessageDetail")
                .add("MESSAGEID", id)
                .build();
        return service.reqMsgDetail(body);
    }

    /**
     * 依次获取多条消息详情，列表为空时返回 null
     */
    public static Observable<Object> getMessageDetailsBatch(ArrayList<String> idList) {
        // Starting from null, the first id yields a plain request and each later id is appended
        // with concatWith, which subscribes to the next request only after the previous one
        // completes; for ids a, b, c the result emits the details of a, then b, then c. An error
        // from any request ends the chain, so later details are not fetched. An empty list never
        // enters the loop and returns null, and a null list throws NullPointerException at the
        // loop.
        Observable<Object> observable = null;
        for (String id : idList) {
            observable = observable == null ?
                FinanceApi.getUserMessageDetail(id) :
                observable.concatWith(FinanceApi.getUserMessageDetail(id));
        }
        return observable;
    }


    /**
     * 查询用户充值提现交易记录
     */
    public static Observable<TransactionPageModel> getFundTransList(int pageNum, int pageSize, int opType) {
        // opType is sent as the "TYPE" string next to the paging fields, so 1 becomes "1".
        RequestBody result =
            ApiFactory.requestParams("method", "getFundTransList")
                .add("PAGENUM", pageNum + "")
                .add("PAGESIZE", pageSize + "")
                .add("TYPE", opType + "")
                .build();
        return service.reqFundlist(result);
    }


    /**
     * 获取借出列表
     */
    public static Observable<FinancialListModel> getLoanOutList(int pageNum, int pageSize, int state) {
        // state is sent as a string under "STATE"; for example, 3 becomes "3".
        RequestBody result =
            ApiFactory.requestParams("method", "getLoanOutList")
                .add("PAGENUM", pageNum + "")
                .add("PAGESIZE", pageSize + "")
                .add("STATE", state + "")
                .build();

        return service.reqMyFinancialList(result);
    }

    /**
     * 再投标（reTenderZero）
     */
    public static Observable<TenderModel> reTenderZero(String investId) {
        // Uses the lxReTender service method with the "reTenderZero" operation and only the
        // investment id, with no loan type.
        RequestBody result =
            ApiFactory.requestParams("method", "reTenderZero")
                .add("INVESTID", investId)
                .build();
        return service.lxReTender(result);
    }

    /**
     * 投标
     * <br><strong>再投标</strong>
     */
    public static Observable<TenderModel> reTender(String investId, String loanInfoType) {
        // This shares the reqTender service method with reTenderTx; the two differ only in the
        // "method" value and the extra "LOANINFOTYPE".
        RequestBody result =
            ApiFactory.requestParams("method", "reTender")
                .add("INVESTID", investId)
                .add("LOANINFOTYPE", loanInfoType)
                .build();
        return service.reqTender(result);
    }

    /**
     * 投标
     * <br><strong>再投标（reTenderTx）</strong>
     */
    public static Observable<TenderModel> reTenderTx(String investId) {
        RequestBody result =
            ApiFactory.requestParams("method", "reTenderTx")
                .add("INVESTID", investId)
                .build();
        return service.reqTender(result);
    }

    /**
     * 取消再投标 - 投标申请
     */
    public static Observable<EmptyResponse> cancelPurchase(String investId, String loanInfoType) {
        // The operation sent is "cancelPurchaseTx", with the investment id and loan type.
        RequestBody result =
            ApiFactory.requestParams("method", "cancelPurchaseTx")
                .add("INVESTID", investId)
                .add("LOANINFOTYPE", loanInfoType)
                .build();
        return service.reTenderCancle(result);
    }

    /**
     * 取消转让
     */
    public static Observable<EmptyResponse> cancelAssignment(String itemId, String itemType) {
        // Cancels by item id and type under "ITEMID" and "ITEMTYPE", not by investment id.
        RequestBody result =
            ApiFactory.requestParams("method", "cancelAssignment")
                .add("ITEMID", itemId)
                .add("ITEMTYPE", itemType)
                .build();
        return service.reqMyFinancialList_ZhaiQuan_AssignCancle(result);
    }

    /**
     * 债券转让列表
     */
    public static Observable<DebtPageModel> getDebtAssignmentList(int pageNum, int pageSize) {
        // Page number and size are added as ints, unconverted.
        RequestBody result =
            ApiFactory.requestParams("method", "debtAssignmentList")
                .add("PAGENUM", pageNum)
                .add("PAGESIZE", pageSize)
                .build();
        return service.reqMyFinancialList_ZhaiQuanList(result);
    }

    /**
     * 获取待收账单信息
     */
    public static Observable<ReceiveDetail> getEarningBill() {
        // Only the operation name "getEarningBill" is sent; the reply is read as a ReceiveDetail.
        RequestBody result =
            ApiFactory.requestParams("method", "getEarningBill")
                .build();
        return service.reqPaymentBillList(result);
    }


    /**
     * base获取再投标状态
     */
    public static Observable<RebidStatusModel> getBaseRebidStatus() {
        // This and the following re-bid and advisor calls use the REST-style proxy and pass their
        // arguments straight through.
        return legacyService.reqBaseRebidStatus();
    }

    /**
     * base开启顾问
     */
    public static Observable<EmptyResponse> openAdvisor(String id) {
        return legacyService.reqOpenAdvisor(id);
    }

    /**
     * base关闭顾问
     */
    public static Observable<EmptyResponse> closeAdvisor(String type) {
        return legacyService.reqCloseAdvisor(type);
    }


    /**
     * base获取"再投标"列表
     */
    public static Observable<RebidListItemModel> getRebidList(String type) {
        return legacyService.reqRebidList(type);
    }

    /**
     * base保存"再投标"设置
     */
    public static Observable<EmptyResponse> saveRebid(String id, String type, String state) {
        // id, type and state are forwarded in that order without checks or conversion.
        return legacyService.reqSaveRebid(id, type, state);
    }

    /**
     * 获取可转让信息
     */
    public static Observable<ItemInvestDetailModel> getAssignmentApplyInfo(String depositCertId, String type) {
        // The deposit certificate id goes under "INVESTID" and the type under "LOANINFOTYPE", the
        // same keys reTender uses.
        RequestBody body =
            ApiFactory.requestParams("method", "assignmentApplyInfo")
                .add("INVESTID", depositCertId)
                .add("LOANINFOTYPE", type)
                .build();
        return service.reqMyFinancialList_ZhaiQuan_AssignmentApplyInfo(body);
    }

    /**
     * 债券转让
     */
    public static Observable<UrlModel> applyAssignment(String investId,
                                              String itemType,
                                              String transferType,
                                              String price,
                                              String ratio,
                                              String coupon) {
        // Maps price to "ROLLOUTAMOUNT", ratio to "ROLLOUTSHAREPORTION" and coupon to "COUPONID";
        // all are strings passed unchanged.
        RequestBody body =
            ApiFactory.requestParams("method", "assignmentApply")
                .add("INVESTID", investId)
                .add("ITEMTYPE", itemType)
                .add("ITEMTRANSFERTYPE", transferType)
                .add("ROLLOUTAMOUNT", price)
                .add("ROLLOUTSHAREPORTION", ratio)
                .add("COUPONID", coupon)
                .build();
        return service.reqMyFinancialList_ZhaiQuan_AssignmentApply(body);
    }

    /**
     * 获取问卷调查频次信息
     */
    public static Observable<SubscribeLinkModel> getQuestionSurveyFrequency() {
        // Builds a new REST-style proxy for the survey service id on every call instead of using a
        // stored field.
        return ApiFactory.createRestService(FinanceService.class, FinanceServiceIds.SURVEY_SERVICE_ID)
            .reqQuestionSurveyFrequency();
    }

    /**
     * 获取柱状图列表信息，参数为当前秒级时间戳
     */
    public static Observable<List<InvestRecord>> getBarListInfo() {
        // Sends the current time in whole seconds: 12345678 milliseconds becomes "12345", because
        // integer division drops the remainder.
        return legacyService.reqBarListInfo(String.valueOf(System.currentTimeMillis() / 1000));
    }
}
