/*
 * Same fields as the navigation entry except the link comes from key "urlLink" rather than
 * "linkUrl", so a reply using the other spelling leaves urlLink null.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 0元购入口
 */
public class FinancialZeroBuyModel {
    @SerializedName("title")
    public String title;

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("urlLink")
    public String urlLink;

    @SerializedName("shareTitle")
    public String shareTitle;

    @SerializedName("shareContent")
    public String shareContent;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("shareLogo")
    public String shareLogo;
}
