/*
 * Read-only Gson model for the splash ad: image, display time and click target, plus title, share
 * text, share link and share logo.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Description:开屏广告详情
 */
public class StartPageDetailModel {

    @SerializedName("ICONURL")
    private String iconUrl;      //广告图片地址
    /**
     * Held as text; anything that needs the number of seconds has to convert it.
     */
    @SerializedName("VIEWTIME")
    private String viewTime;     //展示秒数
    @SerializedName("URLLINK")
    private String urlLink;      //点击打开的地址
    @SerializedName("TITLE")
    private String title;
    @SerializedName("SHARETITLE")
    private String shareTitle;
    @SerializedName("SHARECONTENT")
    private String shareContent;
    @SerializedName("URL")
    private String url;          //分享链接
    @SerializedName("SHARELOGO")
    private String shareLogo;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getViewTime() {
        return viewTime;
    }

    public String getUrlLink() {
        return urlLink;
    }

    public String getTitle() {
        return title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getUrl() {
        return url;
    }

    public String getShareLogo() {
        return shareLogo;
    }
}
