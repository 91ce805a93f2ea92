/*
 * Public-field Gson model for one barrage entry. The amount and time are held as strings and are
 * not parsed.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 投资弹幕：某地某用户投资了多少
 */
public class BarrageModel {
    @SerializedName("province")
    public String province;
    @SerializedName("userName")
    public String userName;
    @SerializedName("investAmount")
    public String investAmount;
    @SerializedName("createTime")
    public String createTime;
}
