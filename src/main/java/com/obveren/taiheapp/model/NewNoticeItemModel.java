/*
 * A plain holder for one news entry, with its creation time, name, id and link, all kept as
 * Strings. It has no fromJson of its own, and Gson fills it from the upper-case keys given in
 * @SerializedName.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 每个新闻小类的Model
 */

public class NewNoticeItemModel {

    /**
     * The creation time is kept as text in whatever format the server sends. No date parsing
     * happens here.
     */
    @SerializedName("CREATEDTIME")
    private String createdTime;
    @SerializedName("NEWSNAME")
    private String newsName;
    @SerializedName("NEWSID")
    private String newsId;
    @SerializedName("NEWSURL")
    private String newsUrl;

    public String getNewsName() {
        return newsName;
    }

    public void setNewsName(String NEWSNAME) {
        this.newsName = NEWSNAME;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String CREATEDTIME) {
        this.createdTime = CREATEDTIME;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String NEWSID) {
        this.newsId = NEWSID;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String NEWSURL) {
        this.newsUrl = NEWSURL;
    }
}
