/*
 * Gson target for VIP info: the level as an int, the validity bounds as longs, and the contact
 * details as Strings.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * VIP信息Model
 */
public class VipInfoModel {
    @SerializedName("qq")
    public String qq;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("vipName")
    public String vipName;
    /**
     * validTo and validFrom are stored as sent; nothing here checks whether the range is ordered.
     */
    @SerializedName("validTo")
    public long validTo;
    @SerializedName("validFrom")
    public long validFrom;
    @SerializedName("weixin")
    public String weixin;
    @SerializedName("weixinQrPic")
    public String weixinQrPic;
    @SerializedName("qqUrl")
    public String qqUrl;
}
