/*
 * Gson reads one Bjcg product's detail into public fields. Rates, term and the flag fields stay
 * Strings, so a flag is tested by comparing text such as "1", while availAmount, minInvestAmount
 * and availableBalance are primitive doubles that read 0 when their key is missing.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 存管产品详情
 */
public class FinancialBjcgListItemDetailModel {
    @SerializedName("name")
    public String name;

    //基础利率
    @SerializedName("baseRate")
    public String baseRate;

    //加息
    @SerializedName("addRate")
    public String addRate;

    //期限（天）
    @SerializedName("term")
    public String term;

    //还款方式
    @SerializedName("repayMethodName")
    public String repayMethodName;

    //剩余可投
    @SerializedName("availAmount")
    public double availAmount;

    //起投金额
    @SerializedName("minInvestAmount")
    public double minInvestAmount;

    //限购金额
    @SerializedName("limitAmount")
    public String limitAmount;

    //1 限购
    @SerializedName("limitStatus")
    public String limitStatus;

    /**
     * limitTips and limitDescription are free text kept as delivered; nothing here parses them,
     * and both stay null when the reply leaves them out.
     */
    @SerializedName("limitTips")
    public String limitTips;

    @SerializedName("limitDescription")
    public String limitDescription;

    //账户可用余额
    @SerializedName("availableBalance")
    public double availableBalance;

    //每元预期收益
    @SerializedName("expectionIncome")
    public String expectionIncome;

    //1 售罄
    @SerializedName("settlement")
    public String settlement;

    //1 暂停
    @SerializedName("isPause")
    public String isPause;

    //售罄按钮文字
    @SerializedName("buttonContent")
    public String buttonContent;

    //T币奖励比例
    @SerializedName("tbRate")
    public String tbRate;

    //可用加息券
    @SerializedName("isRate")
    public String isRate;

    //可用返现券
    @SerializedName("isCashback")
    public String isCashback;
}
