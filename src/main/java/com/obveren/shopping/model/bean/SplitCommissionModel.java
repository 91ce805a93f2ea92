/*
 * Commission summary read from JSON: amounts, counts and page URLs all stay strings, each Java
 * name bound to its JSON key by @SerializedName.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SplitCommissionModel implements Serializable {

    /**
     * Keys are case-sensitive, so VIPURL and VIPCount must match the JSON exactly; the Java names
     * alone would not bind.
     */
    @SerializedName("VIPURL")
    public String vipUrl;
    @SerializedName("shareOrderDetailURL")
    public String shareOrderDetailUrl;
    @SerializedName("inviteOrderDetailURL")
    public String inviteOrderDetailUrl;
    @SerializedName("totalAmount")
    public String totalAmount;
    @SerializedName("inviteFriendURL")
    public String inviteFriendUrl;
    @SerializedName("balance")
    public String balance;
    @SerializedName("VIPCount")
    public String vipCount;
    @SerializedName("waitEarnings")
    public String waitEarnings;
    @SerializedName("withdrawURL")
    public String withdrawURL;
    @SerializedName("totalAmountURL")
    public String totalAmountUrl;
    @SerializedName("waitEarningsURL")
    public String waitEarningsUrl;
    @SerializedName("shareGoodsURL")
    public String shareGoodsUrl;
    @SerializedName("ruleURL")
    public String ruleUrl;
    @SerializedName("identified")
    public String identified;
}
