/*
 * Gson model of reward records: a DETAIL list of entries, each read into the static nested
 * InviteRewardItemModel. The list is null when the key is missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 邀请奖励记录
 */
public class InviteRewardModel {
    @SerializedName("DETAIL")
    private List<InviteRewardItemModel> detail;

    public List<InviteRewardItemModel> getDetail() {
        return detail;
    }

    /**
     * 一条奖励
     */
    public static class InviteRewardItemModel {
        /**
         * The reward value is kept as a string and is not parsed as a number here.
         */
        @SerializedName("REWARD")
        private String reward;
        @SerializedName("DESCRIPTION")
        private String description;
        @SerializedName("TIME")
        private String time;

        public String getReward() {
            return reward;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }
    }
}
