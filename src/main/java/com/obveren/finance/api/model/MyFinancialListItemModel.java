/*
 * One lending-list row. Every field is a String mapped from an upper-case JSON key, so amounts,
 * status codes and times arrive as text for callers to parse.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 我的出借列表条目
 */
public class MyFinancialListItemModel {
    @SerializedName("COUPONNAME")
    public String couponName;

    /**
     * cancelStatus and cancelStatusName come as separate keys, as do status and statusName; one
     * can be present without the other.
     */
    @SerializedName("CANCELSTATUS")
    public String cancelStatus;

    @SerializedName("CANCELSTATUSNAME")
    public String cancelStatusName;

    @SerializedName("LOANINFOTYPE")
    public String loanInfoType;

    @SerializedName("LOANOUTDETAILURL")
    public String loanoutDetailUrl;

    @SerializedName("PAYSTATUS")
    public String payStatus;

    @SerializedName("STATUS")
    public String status;

    @SerializedName("STATUSNAME")
    public String statusName;

    @SerializedName("SETTLETIME")
    public String settleTime;

    /**
     * Amounts and their units arrive as separate Strings, settleAmount with settleAmountUnit and
     * biddingAmount with biddingAmountUnit; nothing here joins them.
     */
    @SerializedName("SETTLEAMOUNT")
    public String settleAmount;

    @SerializedName("LOANINFOREPAYMETHODNAME")
    public String loanInfoRepayMethodName;

    @SerializedName("USEDCOUPON")
    public String usedCoupon;

    @SerializedName("BIDDINGTIME")
    public String biddingTime;

    @SerializedName("LOANOUTTITLEURL")
    public String loanOutTitleUrl;

    @SerializedName("SETTLEAMOUNTUNIT")
    public String settleAmountUnit;

    @SerializedName("INVESTID")
    public String investId;

    @SerializedName("LOANINFOTITLE")
    public String loanInfoTitle;

    @SerializedName("BIDDINGAMOUNT")
    public String biddingAmount;

    @SerializedName("BIDDINGAMOUNTUNIT")
    public String biddingAmountUnit;

    /**
     * The field keeps the spelling repayMentInfo; Gson matches the key REPAYMENTINFO, so the Java
     * name can change without affecting parsing.
     */
    @SerializedName("REPAYMENTINFO")
    public String repayMentInfo;

    @SerializedName("LOANINFOSUBTITLE")
    public String loanInfoSubTitle;

    @SerializedName("INVESTAGAINNAME")
    public String investAgainName;

    @SerializedName("OPERATETYPE")
    public String operateType;
}
