/*
 * Gson target for reqShareInformationRedPackets: the link, icon, title and description for sharing
 * one packet.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class TrpayShareContentModel {
    @SerializedName(value = "url")
    public String url;//指定分享链接
    @SerializedName(value = "iconUrl")
    public String iconUrl;//指定分享图标
    @SerializedName(value = "mainTitle")
    public String mainTitle;//分享标题
    @SerializedName(value = "subTitle")
    public String subTitle;//分享描述
}
