/*
 * Gson target for the invite list response: the shared invite link plus one InviteRecord for each
 * invited user.
 */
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
    public List<InviteRecord> records;

    /**
     * Non-static inner class, so building one by hand needs an enclosing InviteListModel instance.
     */
    public class InviteRecord {
        @SerializedName("USERNAME")
        public String name;
        @SerializedName("TIME")
        public String registerTime;
        @SerializedName("DESCRIPTION")
        public String authStatus;

    }
}
