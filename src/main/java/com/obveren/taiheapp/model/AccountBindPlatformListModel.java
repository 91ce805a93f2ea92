/*
 * Gson flags for whether QQ and WeChat are bound; a missing key reads as false.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方账号绑定状态
 */
public class AccountBindPlatformListModel {
    @SerializedName("qq")
    public boolean qq;
    @SerializedName("weixin")
    public boolean weixin;
}
