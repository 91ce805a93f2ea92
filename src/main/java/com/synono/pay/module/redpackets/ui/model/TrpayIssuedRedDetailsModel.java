/*
 * Gson target for requestRedPaymentDetails: one sent packet's sender, type, card and greeting, its
 * amount and count totals, and one list row per claim. Money fields are doubles and counts are
 * ints, so absent keys read as 0 rather than null.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrpayIssuedRedDetailsModel {
    @SerializedName(value = "businessNo")
    public String businessNo;//红包唯一ID
    @SerializedName(value = "type")
    public String type;//传入拼手气、平分、个人转账三个中的一个
    @SerializedName(value = "sendUserFace")
    public String sendUserFace;//头像地址
    @SerializedName(value = "sendUserName")
    public String sendUserName;//用户名称
    @SerializedName(value = "createDate")
    public long createDate;//发红包时间
    @SerializedName(value = "ecardType")
    public String ecardType;//付款账户
    @SerializedName(value = "businessDesc")
    public String businessDesc;//祝福语
    /**
     * Kept as a String while createDate is a long, so the two times need different handling.
     */
    @SerializedName(value = "completeTime")
    public String completeTime;//拆完红包时间
    @SerializedName(value = "remainAmount")
    public double remainAmount;//发出红包剩余金额
    @SerializedName(value = "receivedAmount")
    public double receivedAmount;//已收金额
    @SerializedName(value = "totalAmount")
    public double totalAmount;//总金额
    @SerializedName(value = "remainNum")
    public int remainNum;//剩余红包个数
    @SerializedName(value = "receivedNum")
    public int receivedNum;//已收红包个数
    @SerializedName(value = "totalNum")
    public int totalNum;//总个数
    @SerializedName(value = "status")
    public String status;//状态
    /**
     * Gson leaves this null if the response lacks the list key, so check it before iterating.
     */
    @SerializedName(value = "list")
    public List<ListBean> list;//领取信息的列表
    /**
     * One claim: the amount, the claiming user, the claim time as a long and the best flag.
     */
    public static class ListBean {
        @SerializedName(value = "totalAmount")
        public double totalAmount;//领取金额
        @SerializedName(value = "receiveUser")
        public String receiveUser;//领取人用户名
        @SerializedName(value = "createDate")
        public long createDate;//领取时间
        @SerializedName(value = "best")
        public boolean best;//是否是手气王
    }
}
