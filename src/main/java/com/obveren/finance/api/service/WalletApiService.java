/*
 * Retrofit calls for the custody account: opening it by SMS code or from existing data, balances,
 * recharge, withdrawal, pay-password upkeep, trade status, feature switches and data-migration
 * authorization. Several flows take two calls in order: the open-account confirm call takes the
 * order id that the SMS call returns, the recharge confirm sends the rechargeToken from the
 * recharge order, and the pay-password SMS is requested before its code is checked. GETs carry
 * their parameters in the query and the form-encoded POSTs carry them as fields, while three POSTs
 * send no parameters at all.
 */
package com.obveren.finance.api.service;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.model.AuthorizationInfo;
import com.obveren.finance.api.model.BalanceModel;
import com.obveren.finance.api.model.FeatureSwitchInfo;
import com.obveren.finance.api.model.FinanceBjcgWithdrawFeeModel;
import com.obveren.finance.api.model.FinanceBjcgWithdrawTimesModel;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.api.model.RechargeModel;
import com.obveren.finance.api.model.RechargeRouterModel;
import com.obveren.finance.api.model.TradeStatusModel;
import com.obveren.finance.api.model.VerifyPwdModel;
import com.obveren.finance.api.result.ApiResult;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 存管账户：开户、余额、充值、提现、支付密码
 */
public interface WalletApiService {
    /**
     * 以已有信息开户
     */
    @POST("authen/default")
    Observable<EmptyResponse> reqSubmitAuthenDefaultInfo();

    /**
     * 开户信息
     */
    @GET("authen/info")
    Observable<ApiResult<FinancialBjcgUserAuthenInfoModel>> reqBjcgUserAuthenInfo();

    /**
     * 银行是否支持
     */
    @GET("bank/support")
    Observable<EmptyResponse> reqBankSupportStatus(@Query("bankCode") String bankCode,
                                                   @Query("terminal") String terminal);

    /**
     * 开户短信，返回订单号
     */
    @FormUrlEncoded
    @POST("authen/sms")
    Observable<String> reqAuthenSmsCode(@Field("idNo") String idNo,
                                        @Field("idType") String idType,
                                        @Field("bankName") String bankName,
                                        @Field("userName") String userName,
                                        @Field("userType") String userType,
                                        @Field("mobile") String mobile,
                                        @Field("cardNo") String cardNo,
                                        @Field("bankCode") String bankCode,
                                        @Field("terminal") String terminal,
                                        @Field("cardType") String cardType);

    /**
     * Returns the full balance; the call below returns the same model type from a separate
     * available-balance path.
     */
    @GET("balance")
    Observable<BalanceModel> reqGetUserBalanceInfo();

    /**
     * Uses the same model as the full-balance call but reads the available-balance path, and sends
     * no parameters.
     */
    @GET("balance/available")
    Observable<BalanceModel> reqAvailableBalance();

    /**
     * 充值渠道
     */
    @GET("recharge/router")
    Observable<ArrayList<RechargeRouterModel>> reqGetRechargeRouter(@Query("terminal") String terminal);

    /**
     * 充值下单
     */
    @FormUrlEncoded
    @POST("recharge")
    Observable<RechargeModel> reqPostRecharge(@Field("platformCode") String platformCode,
                                              @Field("amount") String amount,
                                              @Field("terminal") String terminal,
                                              @Field("channelCode") String channelCode);

    /**
     * 充值确认（短信验证码）
     */
    @FormUrlEncoded
    @POST("recharge/confirm")
    Observable<EmptyResponse> reqPostRechargeSubmit(@Field("amount") String amount,
                                                    @Field("mobile") String mobile,
                                                    @Field("smsCode") String smsCode,
                                                    @Field("terminal") String terminal,
                                                    @Field("rechargeToken") String rechargeToken);

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("withdraw")
    Observable<EmptyResponse> reqPostWithdraw(@Field("payPassword") String payPassword,
                                              @Field("couponId") String couponId,
                                              @Field("amount") String amount,
                                              @Field("terminal") String terminal,
                                              @Field("remark") String remark);

    /**
     * Withdrawal fee rules come back as a list, not as a single value.
     */
    @GET("withdraw/fee")
    Observable<ArrayList<FinanceBjcgWithdrawFeeModel>> reqGetWithdrawFeeInfo();

    /**
     * Withdrawal count information, also returned as a list of models.
     */
    @GET("withdraw/times")
    Observable<ArrayList<FinanceBjcgWithdrawTimesModel>> reqGetWithdrawTimes();

    /**
     * 开户短信验证码确认
     */
    @FormUrlEncoded
    @POST("authen/confirm")
    Observable<EmptyResponse> reqSubmitAuthenSmsCode(@Field("smsCode") String smsCode,
                                                     @Field("orderId") String orderId,
                                                     @Field("terminal") String terminal);

    /**
     * 是否已设置支付密码
     */
    @GET("paypwd/status")
    Observable<Boolean> reqBjcgCheckPayPwd();

    /**
     * Sets a pay password; reqBjcgCheckPayPwd reports whether one is already set.
     */
    @FormUrlEncoded
    @POST("paypwd/set")
    Observable<EmptyResponse> reqBjcgSetPayPwd(@Field("payPassword") String payPassword);

    /**
     * Changing the password sends the old and new values together in one form body.
     */
    @FormUrlEncoded
    @POST("paypwd/modify")
    Observable<EmptyResponse> reqModifyPaypwd(@Field("oldPassword") String oldPassword,
                                              @Field("newPassword") String newPassword);

    /**
     * Checks a pay password and returns a VerifyPwdModel, the same model that the SMS-code check
     * returns.
     */
    @FormUrlEncoded
    @POST("paypwd/verify")
    Observable<VerifyPwdModel> reqVerifyPaypwd(@Field("payPassword") String payPassword);

    /**
     * 以短信校验结果重设支付密码
     */
    @FormUrlEncoded
    @POST("paypwd/reset")
    Observable<EmptyResponse> reqFindPaypwd(@Field("code") String code,
                                            @Field("newPassword") String newPassword);

    /**
     * Requests the pay-password SMS code. It sends no fields and so is not form-encoded, because
     * Retrofit rejects a form-encoded method that has no field.
     */
    @POST("paypwd/sms")
    Observable<EmptyResponse> reqGetSmsCode();

    /**
     * Checks the SMS code that reqGetSmsCode sent; the reset call then takes a code field together
     * with the new password.
     */
    @FormUrlEncoded
    @POST("paypwd/sms/verify")
    Observable<VerifyPwdModel> reqVerifyMsgCode(@Field("smsCode") String smsCode);

    /**
     * 交易状态（是否暂停交易）
     */
    @GET("trade/status")
    Observable<TradeStatusModel> reqGetTradeStatus();

    /**
     * Looks up one feature switch by key; despite its name, it reads the config/switch path.
     */
    @GET("config/switch")
    Observable<FeatureSwitchInfo> reqQueryAuthData(@Query("key") String key);

    /**
     * 数据迁移授权状态
     */
    @GET("authorize/status")
    Observable<AuthorizationInfo> reqQueryAuthDataStatus(@Query("type") String type);

    /**
     * Submits the data-migration authorization with no parameters; reqQueryAuthDataStatus reads
     * its state back.
     */
    @POST("authorize/submit")
    Observable<EmptyResponse> reqQueryAuthDataSubmit();
}
