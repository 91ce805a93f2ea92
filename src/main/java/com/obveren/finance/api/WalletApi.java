/*
 * Static facade over the account service, built on two WalletApiService proxies that are created
 * once when the class loads and shared by every call. Each method forwards its arguments to one
 * service request, adding fixed values such as the "android" platform tag, and returns the
 * resulting Observable for the caller to subscribe to. Three methods use authService; all others
 * use service.
 */
package com.obveren.finance.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.service.WalletApiService;
import com.obveren.finance.api.model.BalanceModel;
import com.obveren.finance.api.model.FeatureSwitchInfo;
import com.obveren.finance.api.model.AuthorizationInfo;
import com.obveren.finance.api.model.RechargeModel;
import com.obveren.finance.api.model.RechargeRouterModel;
import com.obveren.finance.api.model.TradeStatusModel;
import com.obveren.finance.api.model.VerifyPwdModel;
import com.obveren.finance.api.model.FinanceBjcgWithdrawFeeModel;
import com.obveren.finance.api.model.FinanceBjcgWithdrawTimesModel;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.ArrayList;

public class WalletApi {
    /**
     * Built with ApiFactory.create; most methods in the class go through this proxy.
     */
    private static WalletApiService service = ApiFactory.create ( WalletApiService.class, FinanceServiceIds.ACCOUNT_SERVICE );
    /**
     * Same interface and service id as service but built with createRaw; only
     * submitAuthenDefaultInfo, getUserAuthenInfo and queryAuthDataSubmit use it.
     */
    private static WalletApiService authService = ApiFactory.createRaw ( WalletApiService.class, FinanceServiceIds.ACCOUNT_SERVICE );

    public static Observable<EmptyResponse> submitAuthenDefaultInfo() {
        return authService.reqSubmitAuthenDefaultInfo ( );
    }

    public static Observable<ApiResult<FinancialBjcgUserAuthenInfoModel>> getUserAuthenInfo() {
        return authService.reqBjcgUserAuthenInfo ( );
    }

    public static Observable<EmptyResponse> checkBankSupport( String bankCode ) {
        return service.reqBankSupportStatus ( bankCode, "android" );
    }

    public static Observable<String> getAuthenSmsCode (String userName, String idNo, String phone, String bankCard, String bankCode, String bankName, String bankFlag) {
        // The service takes the arguments in a different order than this method: idNo first, then
        // a fixed "1", bankName, userName, another "1", phone, bankCard, bankCode, "android" and
        // bankFlag. Any change to either signature must keep this mapping.
        return service.reqAuthenSmsCode(idNo, "1", bankName, userName, "1", phone, bankCard, bankCode, "android",bankFlag);
    }

    public static Observable<BalanceModel> getUserBalanceInfo() {
        return service.reqGetUserBalanceInfo ();
    }

    public static Observable<BalanceModel> getAvailableBalance() {
        return service.reqAvailableBalance ();
    }

    public static Observable<ArrayList<RechargeRouterModel>> getRechargeRouter() {
        return service.reqGetRechargeRouter ("android");
    }

    public static Observable<RechargeModel> postRecharge(String cpflag,String money) {
        // The fourth argument is always passed as null, after the platform tag.
        return service.reqPostRecharge (cpflag, money, "android", null);
    }

    public static Observable<EmptyResponse> postRechargeSubmit(String money, String mobile, String code, String rechargeToken) {
        return service.reqPostRechargeSubmit (money, mobile, code, "android", rechargeToken);
    }

    public static Observable<EmptyResponse> postWithdraw(String amount, String password, String id) {
        // The order changes here: password and id come before amount, and an empty string fills
        // the last slot.
        return service.reqPostWithdraw (password, id, amount, "android", "");
    }

    public static Observable<ArrayList<FinanceBjcgWithdrawFeeModel>> getWithdrawFeeInfo() {
        return service.reqGetWithdrawFeeInfo ();
    }

    public static Observable<ArrayList<FinanceBjcgWithdrawTimesModel>> getWithdrawTimes() {
        return service.reqGetWithdrawTimes ();
    }

    public static Observable<EmptyResponse> submitAuthenSmsCode( String sms,String rechargeToken) {
        // The SMS code goes first, then the token, then the platform tag.
        return service.reqSubmitAuthenSmsCode (sms, rechargeToken, "android");
    }


    /**
     * 支付密码相关
     * **/
    public static Observable<Boolean>checkPayPwd() {
        // Emits a Boolean result for the pay password check.
        return service.reqBjcgCheckPayPwd ();
    }

    public static Observable<EmptyResponse>setPayPwd( String paypwd ) {
        return service.reqBjcgSetPayPwd (paypwd);
    }

    public static Observable<EmptyResponse>modifyPayPwd( String oldPwd, String newPwd ) {
        return service.reqModifyPaypwd ( oldPwd, newPwd );
    }

    public static Observable<VerifyPwdModel> verifyPayPwd(String paypwd) {
        return service.reqVerifyPaypwd ( paypwd );
    }

    public static Observable<EmptyResponse> findPayPwd( String oldPwd, String newPwd) {
        // Takes an old and new password like modifyPayPwd but sends them through a separate
        // request, reqFindPaypwd.
        return service.reqFindPaypwd ( oldPwd, newPwd );
    }

    public static Observable<EmptyResponse> getSmsCode() {
        return service.reqGetSmsCode ();
    }

    public static Observable<VerifyPwdModel> verifyMsgCode(String sms) {
        return service.reqVerifyMsgCode ( sms );
    }

    public static Observable<TradeStatusModel> getTradeStatus() {
        return service.reqGetTradeStatus ();
    }

    public static Observable<FeatureSwitchInfo> queryAuthData(){
        // The fixed key "user_authorize_migrate" chooses which switch the request queries.
        return service.reqQueryAuthData ( "user_authorize_migrate" );
    }

    public static Observable<AuthorizationInfo> queryAuthDataStatus(){
        // Always sends the fixed value "1"; callers cannot choose another.
        return service.reqQueryAuthDataStatus ( "1" );
    }

    public  static Observable<EmptyResponse> queryAuthDataSubmit(){
        // Uses authService, like the other two authorization calls.
        return authService.reqQueryAuthDataSubmit ( );
    }
}
