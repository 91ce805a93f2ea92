/*
 * One page of notices. The paging counters are 0 when missing, and the list is null when DETAIL is
 * missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 公告列表
 */
public class NewNoticeListModel {
    @SerializedName("TOTALPAGE")
    private int totalPage;
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    @SerializedName("DETAIL")
    private List<NewNoticeItemModel> list;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<NewNoticeItemModel> getlist() {
        return list;
    }
}
