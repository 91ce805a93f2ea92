/*
 * Two strings bound to the JSON keys special and weixin_id.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class ServiceContact {

    @SerializedName("special")
    public String special;

    @SerializedName("weixin_id")
    public String weixinId;
}
