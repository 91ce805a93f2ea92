/*
 * Models one row of the user's investment list. Gson fills each String field from the matching
 * upper-case JSON key. The class is Serializable, and every field is a String, so the whole object
 * can go through Java serialization, for example as an Intent extra. Most fields have a getter and
 * setter named after the field. Ten pairs, however, use upper-case names that differ from the
 * field they reach, such as getTIME returning biddingTime. Gson binds through the fields
 * themselves, so these accessor names never affect JSON decoding.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的投资listview items model
 */
public class MyFinancialListItemModel implements Serializable {

    /**
     * Every field is a String, including amounts, rates, times and status codes. Values are stored
     * exactly as received, and a key absent from the JSON leaves its field null, so callers must
     * check for null before parsing or displaying.
     */
    @SerializedName("COUPONNAME")
    private String couponName;
    @SerializedName("CANCELSTATUS")
    private String cancelStatus;
    @SerializedName("CANCELSTATUSNAME")
    private String cancelStatusName;


    /**
     * The LOANINFOTYPE key is also bound by the tender details model and the other list item
     * model, so the same server value can be read through all three.
     */
    @SerializedName("LOANINFOTYPE")
    private String loanInfoType;
    @SerializedName("LOANOUTDETAILURL")
    private String loanoutDetailUrl;
    @SerializedName("PAYSTATUS")
    private String payStatus;

    @SerializedName("STATUS")
    private String status;
    @SerializedName("STATUSNAME")
    private String statusName;
    @SerializedName("SETTLETIME")
    private String settleTime;
    @SerializedName("SETTLEAMOUNT")
    private String settleAmount;
    @SerializedName("LOANINFOREPAYMETHODNAME")
    private String loanInfoRepayMethodName;
    @SerializedName("USEDCOUPON")
    private String usedCoupon;
    @SerializedName("BIDDINGTIME")
    private String biddingTime;
    @SerializedName("LOANOUTTITLEURL")
    private String loanOutTitleUrl;
    @SerializedName("SETTLEAMOUNTUNIT")
    private String settleAmountUnit;
    @SerializedName("INVESTID")
    private String investId;
    @SerializedName("LOANINFORATE")
    private String loanInfoRate;
    @SerializedName("LOANINFOTITLE")
    private String loanInfoTitle;
    @SerializedName("TRANSFERNAME")
    private String transferName;
    @SerializedName("BIDDINGAMOUNT")
    private String biddingAmount;
    @SerializedName("LOANINFOPERIOD")
    private String loanInfoPeriod;
    @SerializedName("LOANINFOID")
    private String loanInfoId;
    @SerializedName("LOANINFOPERIODUNIT")
    private String loanInfoPeriodunit;
    @SerializedName("BIDDINGAMOUNTUNIT")
    private String biddingAmountUnit;
    @SerializedName("TRANSFERSTATUS")
    private String transferStatus;
    @SerializedName("LOANINFOREPAYMETHOD")
    private String loanInfoRepayMethod;
    @SerializedName("REPAYMENTINFO")
    private String repayMentInfo;
    @SerializedName("LOANINFOSUBTITLE")
    private String loanInfoSubTitle;

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getCancelStatusName() {
        return cancelStatusName;
    }

    public void setCancelStatusName(String cancelStatusName) {
        this.cancelStatusName = cancelStatusName;
    }

    public String getLoanOutTitleUrl() {
        return loanOutTitleUrl;
    }

    public void setLoanOutTitleUrl(String loanOutTitleUrl) {
        this.loanOutTitleUrl = loanOutTitleUrl;
    }

    public String getUsedCoupon() {
        return usedCoupon;
    }

    public void setUsedCoupon(String usedCoupon) {
        this.usedCoupon = usedCoupon;
    }

    public String getLoanInfoSubTitle() {
        return loanInfoSubTitle;
    }

    public void setLoanInfoSubTitle(String loanInfoSubTitle) {
        this.loanInfoSubTitle = loanInfoSubTitle;
    }

    public String getBiddingAmountUnit() {
        return biddingAmountUnit;
    }

    public void setBiddingAmountUnit(String biddingAmountUnit) {
        this.biddingAmountUnit = biddingAmountUnit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getSettleTime() {
        return settleTime;
    }

    public void setSettleTime(String settleTime) {
        this.settleTime = settleTime;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public String getSettleAmountUnit() {
        return settleAmountUnit;
    }

    public void setSettleAmountUnit(String settleAmountUnit) {
        this.settleAmountUnit = settleAmountUnit;
    }

    /**
     * Returns biddingTime, which is bound to the BIDDINGTIME key. Renaming this pair changes only
     * Java callers, not decoding.
     */
    public String getTIME() {
        return biddingTime;
    }

    public void setTIME(String TIME) {
        this.biddingTime = TIME;
    }

    /**
     * Returns loanInfoRepayMethod (key LOANINFOREPAYMETHOD). Its display companion,
     * loanInfoRepayMethodName, is reached through getSTATENAME, not through a getter named after
     * that field.
     */
    public String getSTATE() {
        return loanInfoRepayMethod;
    }

    public void setSTATE(String STATE) {
        this.loanInfoRepayMethod = STATE;
    }

    /**
     * Returns loanInfoRate, bound to LOANINFORATE, still as text.
     */
    public String getRATE() {
        return loanInfoRate;
    }

    public void setRATE(String RATE) {
        this.loanInfoRate = RATE;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getLoanInfoId() {
        return loanInfoId;
    }

    public void setLoanInfoId(String loanInfoId) {
        this.loanInfoId = loanInfoId;
    }

    /**
     * Returns loanInfoTitle, bound to LOANINFOTITLE.
     */
    public String getPROJECTNAME() {
        return loanInfoTitle;
    }

    public void setPROJECTNAME(String PROJECTNAME) {
        this.loanInfoTitle = PROJECTNAME;
    }

    /**
     * Returns transferName (TRANSFERNAME). transferStatus is a separate field with its own
     * accessors.
     */
    public String getTRANSFER() {
        return transferName;
    }

    public void setTRANSFER(String TRANSFER) {
        this.transferName = TRANSFER;
    }

    /**
     * Returns biddingAmount (BIDDINGAMOUNT) as text. Its unit is held apart in biddingAmountUnit,
     * so a caller showing the amount reads both.
     */
    public String getAMOUNT() {
        return biddingAmount;
    }

    public void setAMOUNT(String AMOUNT) {
        this.biddingAmount = AMOUNT;
    }

    /**
     * Returns loanInfoPeriodunit (LOANINFOPERIODUNIT). The period value itself is reached through
     * getDEADLINE.
     */
    public String getLOANPERIODUNIT() {
        return loanInfoPeriodunit;
    }

    public void setLOANPERIODUNIT(String LOANPERIODUNIT) {
        this.loanInfoPeriodunit = LOANPERIODUNIT;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    /**
     * Returns loanInfoPeriod, bound to LOANINFOPERIOD, and pairs with getLOANPERIODUNIT.
     */
    public String getDEADLINE() {
        return loanInfoPeriod;
    }

    public void setDEADLINE(String DEADLINE) {
        this.loanInfoPeriod = DEADLINE;
    }

    /**
     * Returns repayMentInfo, bound to the REPAYMENTINFO key.
     */
    public String getRECEIVEINFO() {
        return repayMentInfo;
    }

    public void setRECEIVEINFO(String RECEIVEINFO) {
        this.repayMentInfo = RECEIVEINFO;
    }

    /**
     * Returns loanInfoRepayMethodName. Here the setter's parameter is named after the field,
     * unlike the other upper-case setters.
     */
    public String getSTATENAME() {
        return loanInfoRepayMethodName;
    }

    public void setSTATENAME(String loanInfoRepayMethodName) {
        this.loanInfoRepayMethodName = loanInfoRepayMethodName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getLoanInfoType() {
        return loanInfoType;
    }

    public void setLoanInfoType(String loanInfoType) {
        this.loanInfoType = loanInfoType;
    }

    public String getLoanoutDetailUrl() {
        return loanoutDetailUrl;
    }

    public void setLoanoutDetailUrl(String loanoutDetailUrl) {
        this.loanoutDetailUrl = loanoutDetailUrl;
    }
}
