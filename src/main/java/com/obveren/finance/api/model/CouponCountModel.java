package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

//代金券个数model
public class CouponCountModel {
    //可用代金券个数
    @SerializedName("usableCount")
    public int usableCount;
    //锁定中代金券个数
    @SerializedName("lockedCount")
    public int lockedCount;
    //已使用代金券个数
    @SerializedName("usedCount")
    public int usedCount;
    //已过期代金券个数
    @SerializedName("expireCount")
    public int expireCount;
}
