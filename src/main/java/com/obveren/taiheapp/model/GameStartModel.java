/*
 * Public-field Gson model with a page title and an address, each null if missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏入口：游戏页的标题和地址
 */
public class GameStartModel {
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
}
