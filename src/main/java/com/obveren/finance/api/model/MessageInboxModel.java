/*
 * Holds one page of the message inbox as Gson reads it: pageInfo for paging, three read-state
 * counters and the messages on the page. The nested classes are static, so they can be built
 * without an outer instance.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//消息收件箱Model
public class MessageInboxModel {

    @SerializedName("pageInfo")
    public MessagePageInfo pageInfo;
    /**
     * The read, total and unread counts arrive as three separate values; this class does not
     * derive one from the others.
     */
    @SerializedName("readedCount")
    public int readedCount;
    @SerializedName("allCount")
    public int allCount;
    @SerializedName("unReadCount")
    public int unReadCount;

    @SerializedName("list")
    public List<MessageItem> list;

    public static class MessagePageInfo {
        @SerializedName("pageIndex")
        public int pageIndex;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("total")
        public int total;
    }

    public static class MessageItem {
        @SerializedName("id")
        public String id;
        @SerializedName("type")
        public String type;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("receiver")
        public String receiver;
        /**
         * The read state comes twice, as an int here and as text in isReadStr; both are stored as
         * sent.
         */
        @SerializedName("isRead")
        public int isRead;
        @SerializedName("isReadStr")
        public String isReadStr;
        @SerializedName("createDate")
        public long createDate;
    }
}
