package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 公告
 */
public class Notice {
    /**
     * 公告通知内容
     */
    @SerializedName("CONTENT")
    public String content;
}
