/*
 * Gson model of the invite response: an invite link plus a list of invited friends, each read into
 * the nested DetailItem. DetailItem is a static nested class, so Gson can build it without an
 * outer instance. detail is null when DETAIL is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 邀请好友：邀请链接和已邀请的好友
 */
public class InviteModel {
    @SerializedName("INVITEURL")
    private String inviteUrl;
    @SerializedName("DETAIL")
    private List<DetailItem> detail;

    public String getInviteUrl() {
        return inviteUrl;
    }

    public List<DetailItem> getDetail() {
        return detail;
    }

    /**
     * 一位已邀请的好友
     */
    public static class DetailItem {
        /**
         * Each friend entry's fields stay null when their keys are missing from that entry.
         */
        @SerializedName("USERNAME")
        private String userName;
        @SerializedName("TIME")
        private String time;
        @SerializedName("DESCRIPTION")
        private String description;

        public String getUserName() {
            return userName;
        }

        public String getTime() {
            return time;
        }

        public String getDescription() {
            return description;
        }
    }
}
