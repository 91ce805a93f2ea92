/*
 * Holds one page of messages read from upper-case keys: four paging counters and a DETAIL array
 * mapped to MessageModel items.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//消息List Model
public class MessageListModel {
    @SerializedName("TOTALPAGE")
    public int totalPage;
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("CURRENTPAGE")
    public int currentPage;
    @SerializedName("DETAIL")
    public List<MessageModel> detail;
}
