/*
 * Gson maps a recharge entry and an activity entry, each a Pm string paired with a URL.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 竞拍卡
 */
public class AuctionEcardModel {
    @SerializedName(value = "rechargePm")
    public String rechargePm;//充值入口
    @SerializedName(value = "rechargeUrl")
    public String rechargeUrl;
    @SerializedName(value = "activityPm")
    public String activityPm;//活动入口
    @SerializedName(value = "activityUrl")
    public String activityUrl;
}
