/*
 * Gson maps url, mainTitle and subTitle, the share fields without iconUrl.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class TrpaySplitBonusModel {
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "mainTitle")
    public String mainTitle;
    @SerializedName(value = "subTitle")
    public String subTitle;
}
