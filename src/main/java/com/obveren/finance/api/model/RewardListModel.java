/*
 * Gson target for the reward list: a DETAIL array whose entries hold description, reward and time
 * as Strings.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 奖励列表Model
 */
public class RewardListModel {
    @SerializedName("DETAIL")
    public List<RewardRecord> detail;

    /**
     * Non-static inner class, so creating one by hand needs an enclosing RewardListModel.
     */
    public class RewardRecord {
        //描述
        @SerializedName("DESCRIPTION")
        public String description;
        //收益
        @SerializedName("REWARD")
        public String reward;
        //日期
        @SerializedName("TIME")
        public String time;
    }
}
