/*
 * A platform code plus channels, each carrying only a channel code; channels is null, not empty,
 * when its key is absent.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 充值渠道
 */
public class RechargeRouterModel {
    @SerializedName("platformCode")
    public String platformCode;

    @SerializedName("channels")
    public List<Channel> channels;

    public static class Channel {
        @SerializedName("channelCode")
        public String channelCode;
    }
}
