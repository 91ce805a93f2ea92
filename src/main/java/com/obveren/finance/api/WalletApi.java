package com.obveren.finance.api;

import com.obveren.core.http.EmptyResponse;
import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.core.ApiResult;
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

import io.reactivex.w;

import java.util.ArrayList;

public class WalletApi {
    private static WalletApiService service = ApiFactory.create ( WalletApiService.class, FinanceServiceIds.ACCOUNT_SERVICE );
    private static WalletApiService authService = ApiFactory.createRaw ( WalletApiService.class, FinanceServiceIds.ACCOUNT_SERVICE );

    public static w<EmptyResponse> submitAuthenDefaultInfo() {
        return authService.reqSubmitAuthenDefaultInfo ( );
    }

    public static w<ApiResult<FinancialBjcgUserAuthenInfoModel>> getUserAuthenInfo() {
        return authService.reqBjcgUserAuthenInfo ( );
    }

    public static w<EmptyResponse> checkBankSupport( String bankCode ) {
        return service.reqBankSupportStatus ( bankCode, "android" );
    }

    public static w<String> getAuthenSmsCode (String idNo, String idType, String userName, String phone, String bankCard, String bankCode, String bankFlag) {
        return service.reqAuthenSmsCode(idNo, "1", idType, userName, "1", phone, bankCard, bankCode, "android",bankFlag);
    }

    public static w<BalanceModel> getUserBalanceInfo() {
        return service.reqGetUserBalanceInfo ();
    }

    public static w<BalanceModel> getAvailableBalance() {
        return service.reqAvailableBalance ();
    }

    public static w<ArrayList<RechargeRouterModel>> getRechargeRouter() {
        return service.reqGetRechargeRouter ("android");
    }

    public static w<RechargeModel> postRecharge(String cpflag,String money) {
        return service.reqPostRecharge (cpflag, money, "android", null);
    }

    public static w<EmptyResponse> postRechargeSubmit(String money, String mobile, String code, String rechargeToken) {
        return service.reqPostRechargeSubmit (money, mobile, code, "android", rechargeToken);
    }

    public static w<EmptyResponse> postWithdraw(String password, String id, String amount) {
        return service.reqPostWithdraw (password, id, amount, "android", "");
    }

    public static w<ArrayList<FinanceBjcgWithdrawFeeModel>> getWithdrawFeeInfo() {
        return service.reqGetWithdrawFeeInfo ();
    }

    public static w<ArrayList<FinanceBjcgWithdrawTimesModel>> getWithdrawTimes() {
        return service.reqGetWithdrawTimes ();
    }

    public static w<EmptyResponse> submitAuthenSmsCode( String sms,String rechargeToken) {
        return service.reqSubmitAuthenSmsCode (sms, rechargeToken, "android");
    }


    /**
     * 支付密码相关
     * **/
    public static w<Boolean>checkPayPwd() {
        return service.reqBjcgCheckPayPwd ();
    }

    public static w<EmptyResponse>setPayPwd( String paypwd ) {
        return service.reqBjcgSetPayPwd (paypwd);
    }

    public static w<EmptyResponse>modifyPayPwd( String oldPwd, String newPwd ) {
        return service.reqModifyPaypwd ( oldPwd, newPwd );
    }

    public static w<VerifyPwdModel> verifyPayPwd(String paypwd) {
        return service.reqVerifyPaypwd ( paypwd );
    }

    public static w<EmptyResponse> findPayPwd( String oldPwd, String newPwd) {
        return service.reqFindPaypwd ( oldPwd, newPwd );
    }

    public static w<EmptyResponse> getSmsCode() {
        return service.reqGetSmsCode ();
    }

    public static w<VerifyPwdModel> verifyMsgCode(String sms) {
        return service.reqVerifyMsgCode ( sms );
    }

    public static w<TradeStatusModel> getTradeStatus() {
        return service.reqGetTradeStatus ();
    }

    public static w<FeatureSwitchInfo> queryAuthData(){
        return service.reqQueryAuthData ( "user_authorize_ migrate" );
    }

    public static w<AuthorizationInfo> queryAuthDataStatus(){
        return service.reqQueryAuthDataStatus ( "1" );
    }

    public  static w<EmptyResponse> queryAuthDataSubmit(){
        return authService.reqQueryAuthDataSubmit ( );
    }
}
