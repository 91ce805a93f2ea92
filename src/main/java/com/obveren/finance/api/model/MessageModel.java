/*
 * Gson target for one message, with every mapped field held as a String.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

//消息Model
public class MessageModel {
    @SerializedName("SENDTIME")
    public String sendTime;
    @SerializedName("TITLE")
    public String title;
    @SerializedName("CONTENT")
    public String content;
    @SerializedName("READSTATE")
    public String readState;
    @SerializedName("MESSAGEID")
    public String messageId;

    /**
     * Plain int codes; readState is a String, so nothing in this class links it to these
     * constants.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_READ = 1;
    public static final int STATUS_UNREAD = 2;
}
