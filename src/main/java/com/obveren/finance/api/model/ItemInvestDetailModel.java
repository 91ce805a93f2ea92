/*
 * Holds the detail of a claim transfer as Gson fills it from upper-case keys. All 26 fields are
 * Strings, so numeric values such as feeRate, unitPrice or assignmentAmount need parsing before
 * any arithmetic.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 债权受让详情model
 */
public class ItemInvestDetailModel {
    @SerializedName("ITEMID")
    public String itemId;
    /**
     * feeRate and fastFeeRate are read from separate keys, so code must pick the right one itself.
     */
    @SerializedName("FEERATE")
    public String feeRate;
    @SerializedName("FASTFEERATE")
    public String fastFeeRate;
    @SerializedName("ITEMTYPE")
    public String itemType;
    @SerializedName("ITEMRATE")
    public String itemRate;
    @SerializedName("ITEMREPAYDATE")
    public String itemRepayDate;
    /**
     * transferSharePortion and rolloutSharePortion come from different keys and are stored apart,
     * with no link between them here.
     */
    @SerializedName("TRANSFERSHAREPORTION")
    public String transferSharePortion;
    @SerializedName("ASSIGNMENTRULEURL")
    public String assignmentRuleUrl;
    @SerializedName("ITEMTRANSFERTYPE")
    public String itemTransferType;
    @SerializedName("ASSIGNMENTAMOUNT")
    public String assignmentAmount;
    @SerializedName("UNITPRICE")
    public String unitPrice;
    @SerializedName("SUBITEMTITLE")
    public String subItemTitle;
    @SerializedName("ASSIGNMENTDESCRIPTION")
    public String assignmentDescription;
    @SerializedName("ITEMTITLE")
    public String itemTitle;
    @SerializedName("INVESTMONEY")
    public String investMoney;
    @SerializedName("PAYTIME")
    public String payTime;
    @SerializedName("INVESTAGAIN")
    public String investAgain;
    @SerializedName("MONEYADD")
    public String moneyAdd;
    /**
     * Upper bound that pairs with moneyAddRangeMin further down; any ordering between the two
     * comes from the server, since nothing here compares them.
     */
    @SerializedName("MONEYADDRANGEMAX")
    public String moneyAddRangeMax;
    @SerializedName("ISTRANSFERLADDERRATE")
    public String isTransferLadderRate;
    @SerializedName("HOLDDAYS")
    public String holdDays;
    @SerializedName("MONEYADDRANGEMIN")
    public String moneyAddRangeMin;
    @SerializedName("RESIDUALDATE")
    public String residualDate;
    @SerializedName("INVESTID")
    public String investId;
    @SerializedName("ASSIGNMENTSERVICEURL")
    public String assignmentServiceUrl;
    @SerializedName("ROLLOUTSHAREPORTION")
    public String rolloutSharePortion;
}
