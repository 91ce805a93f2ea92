/*
 * Exposes static calls for bank data, each returning an RxJava Observable by forwarding straight
 * to one of two BankService proxies built through ApiFactory. Third-party platform and bank card
 * lookups use the proxy bound to the bank service id. Recharge limits use a separate REST-style
 * proxy bound to the recharge service id.
 */
package com.obveren.finance.api;

import com.obveren.finance.api.core.ApiFactory;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.model.FinanceBjcgRechargeLimitModel;
import com.obveren.finance.api.model.FinancialBankInfoModel;
import com.obveren.finance.api.model.FinancialThirdPlatformInfoModel;
import com.obveren.finance.api.service.BankService;
import com.obveren.finance.config.FinanceServiceIds;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 银行Service接口
 */
public class BankApi {

    /**
     * Created once, when BankApi is first initialized, and shared by every call; rechargeService
     * below is built the same way.
     */
    private static BankService bankService =
        ApiFactory.createService(BankService.class, FinanceServiceIds.BANK_SERVICE_ID);

    private static BankService rechargeService =
        ApiFactory.createRestService(BankService.class, FinanceServiceIds.BANK_RECHARGE_SERVICE_ID);

    /**
     * 获取第三方平台信息
     */
    public static Observable<ApiResult<FinancialThirdPlatformInfoModel>> getThirdPlatformInfo() {
        return bankService.reqThirdPfInfo();
    }

    /**
     * 获取银行卡信息
     */
    public static Observable<ApiResult<FinancialBankInfoModel>> getBankInfo(String bankNo) {
        String source = "";
        // The fixed "android" platform marker goes between the source and the card number, in the
        // order the service method expects.
        return bankService.reqBankInfo(source, "android", bankNo);
    }

    /**
     * 获取充值限额信息
     */
    public static Observable<ArrayList<FinanceBjcgRechargeLimitModel>>
    getRechargeLimit(String amount, String balanceByZy, String extraParam) {
        // amount, balanceByZy and extraParam are passed unchanged as strings, with "android"
        // inserted as the third argument.
        return rechargeService.reqRechargeLimit(amount, balanceByZy, "android", extraParam);
    }

}
