/*
 * Builds every finance URL from three configurable hosts: the main site, the custody server and
 * the coupon server, each read once when the class initializes. Derived URLs are plain
 * concatenations that rely on the host ending in a slash, as every default does. They must be
 * declared after their host because static fields initialize from top to bottom.
 */
package com.obveren.finance.config;

import com.obveren.base.utils.settings.ConfigKeys;
import com.obveren.base.utils.settings.TokenCipher;

/**
 * 理财模块的服务地址：主站（连连/方法调用接口）、北京存管、代金券服务及H5页面。
 * 主机地址取自应用配置（TokenCipher），未配置时使用默认地址。
 */
public class FinanceServiceIds {

    /**
     * 理财主站
     */
    public static final String FINANCE_SERVER =
        TokenCipher.getOrDefault(ConfigKeys.FINANCE_SERVER_KEY, "https://finance.example/");

    /**
     * 北京存管
     */
    public static final String BJCG_SERVER =
        TokenCipher.getOrDefault(ConfigKeys.FINANCE_BJCG_SERVER_KEY, "https://bjcg.finance.example/");

    /**
     * 代金券服务
     */
    public static final String COUPON_SERVER =
        TokenCipher.getOrDefault(ConfigKeys.FINANCE_COUPON_KEY, "https://coupon.finance.example/");

    // ---------- 主站 ----------
    public static final String MAIN_SERVICE = FINANCE_SERVER;
    /**
     * Alias of the main host; SERVICE_ID and USER_INFO below likewise equal SERVICE_URL.
     */
    public static final String MAIN_SERVICE_ID = MAIN_SERVICE;
    /**
     * 方法调用接口（参数 method 指定方法），相对主站的路径
     */
    public static final String METHOD_PATH = "app/service";
    public static final String SERVICE_URL = MAIN_SERVICE + METHOD_PATH;
    public static final String SERVICE_ID = SERVICE_URL;
    public static final String USER_INFO = SERVICE_URL;
    public static final String POPUP_SERVICE = MAIN_SERVICE + "popup/";
    public static final String SURVEY_SERVICE_ID = MAIN_SERVICE + "survey/";

    // ---------- 北京存管 ----------
    public static final String TRADE_SERVICE = BJCG_SERVER + "trade/";
    public static final String ACCOUNT_SERVICE = BJCG_SERVER + "account/";
    public static final String TRANSFER_SERVICE = BJCG_SERVER + "transfer/";
    /**
     * Same string as TRADE_SERVICE.
     */
    public static final String PAY_RESULT_SERVICE = BJCG_SERVER + "trade/";
    public static final String BANK_SERVICE_ID = BJCG_SERVER + "bank/";
    public static final String BANK_RECHARGE_SERVICE_ID = BJCG_SERVER + "recharge/";

    // ---------- 代金券 ----------
    public static final String COUPON_SERVICE_ID = COUPON_SERVER;

    // ---------- H5 页面 ----------
    public static final String NEWS_MORE = MAIN_SERVICE + "h5/news/list";
    public static final String TRANSFER_RULES_URL = BJCG_SERVER + "h5/transfer/rules";
    public static final String VIP_GUIDE_SERVICE_ID = MAIN_SERVICE + "h5/vip/guide";
}
