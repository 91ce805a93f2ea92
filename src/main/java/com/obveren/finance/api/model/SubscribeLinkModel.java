package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订阅Model
 */
public class SubscribeLinkModel {
    //url
    @SerializedName("url")
    public String url;
    //订阅频率
    @SerializedName("frequency")
    public int frequency;
    //网址标题
    @SerializedName("title")
    public String title;
}
