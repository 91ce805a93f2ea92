package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  邀请列表model
 */
public class InviteListModel {
    @SerializedName("INVITEURL")
    public String inviteUrl;
    @SerializedName("DETAIL")
    public List<InviteRecord> detail;

    public class InviteRecord {
        @SerializedName("USERNAME")
        public String userName;
        @SerializedName("TIME")
        public String time;
        @SerializedName("DESCRIPTION")
        public String description;

    }
}
