/*
 * Three Strings, html text, image URL and link, each null when the reply omits it.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * "更多"弹窗条目
 */
public class MoreViewModel {
    @SerializedName("htmlText")
    public String htmlText;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("linkUrl")
    public String linkUrl;
}
