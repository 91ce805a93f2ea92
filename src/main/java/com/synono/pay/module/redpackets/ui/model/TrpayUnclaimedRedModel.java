/*
 * Gson target for requestunclaimedRed: counts of pending and expired entries, an expiry in hours,
 * and one row per pending packet. Each row has sender details, amount and a businessNo that can be
 * wrapped in BusinessNoModel for requestReceiveRedEnvelope.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 待收款
 */
public class TrpayUnclaimedRedModel {

    @SerializedName(value = "totalNum")
    public int totalNum;//待确认收款
    @SerializedName(value = "expireNum")
    public int expireNum;//已过期的待确认收款
    @SerializedName(value = "expireHour")
    public int expireHour; //过期时间
    /**
     * Null when the list key is absent.
     */
    @SerializedName(value = "list")
    public List<ListBean> list;
    /**
     * Each row carries its own expire flag, so expired rows are marked without checking createDate
     * against expireHour.
     */
    public static class ListBean {
        @SerializedName(value = "sendUserFace")
        public String sendUserFace;//红包发送方头像
        @SerializedName(value = "sendUserName")
        public String sendUserName;//红包发送方用户名
        @SerializedName(value = "amount")
        public double amount;//金额
        @SerializedName(value = "businessNo")
        public String businessNo;//唯一ID
        @SerializedName(value = "createDate")
        public long createDate;//创建时间
        @SerializedName(value = "businessDesc")
        public String businessDesc;//标题描述
        @SerializedName(value = "expire")
        public boolean expire;//是否已过期
    }
}
