/*
 * Gson binds five string fields; turnOn and check hold text, not booleans, so flag tests must
 * compare strings.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class FeatureSwitchInfo {

    @SerializedName("info")
    public String info;

    @SerializedName("turn_on")
    public String turnOn;

    @SerializedName("check")
    public String check;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("protocol_url")
    public String protocolUrl;
}
