/*
 * Gson reads two URL strings and an int popType, which is zero when absent.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class PopupInfo {
    @SerializedName("appUrl")
    public String appUrl;
    @SerializedName("pcUrl")
    public String pcUrl;
    @SerializedName("popType")
    public int popType;
}
