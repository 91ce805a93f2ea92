/*
 * Gson fills each String from its annotated key, null when absent; the share fields are separate
 * from linkUrl, so a share may carry a different URL than the entry opens.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 理财页导航
 */
public class FinancialNavigateModel {
    @SerializedName("title")
    public String title;

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("linkUrl")
    public String linkUrl;

    @SerializedName("shareTitle")
    public String shareTitle;

    @SerializedName("shareContent")
    public String shareContent;

    @SerializedName("shareUrl")
    public String shareUrl;

    @SerializedName("shareLogo")
    public String shareLogo;
}
