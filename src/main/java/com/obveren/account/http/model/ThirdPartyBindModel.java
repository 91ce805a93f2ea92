/*
 * Two booleans that Gson reads from the JSON keys "qq" and "weixin".
 */
package com.obveren.account.http.model;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyBindModel {
    @SerializedName("qq")
    public boolean qq;

    @SerializedName("weixin")
    public boolean weixin;
}
