/*
 * Gson target for requestRedEnvelopeDetails. It mirrors the sent-detail model but carries
 * sendStatus and splits receipts into receivedAmount and totalReceivedAmount with
 * totalReceivedNum.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrpayReceivedRedDetailsModel {
    @SerializedName(value = "businessNo")
    public String businessNo;
    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "sendUserFace")
    public String sendUserFace;
    @SerializedName(value = "sendUserName")
    public String sendUserName;
    @SerializedName(value = "createDate")
    public long createDate;
    @SerializedName(value = "ecardType")
    public String ecardType;
    @SerializedName(value = "businessDesc")
    public String businessDesc;
    @SerializedName(value = "completeTime")
    public String completeTime;
    /**
     * Read from sendStatus, not status as in the sent-detail model.
     */
    @SerializedName(value = "sendStatus")
    public String sendStatus;
    /**
     * receivedAmount and totalReceivedAmount come from separate keys and are not derived from each
     * other here.
     */
    @SerializedName(value = "receivedAmount")
    public double receivedAmount;
    @SerializedName(value = "totalAmount")
    public double totalAmount;
    @SerializedName(value = "totalReceivedAmount")
    public double totalReceivedAmount;
    @SerializedName(value = "remainNum")
    public int remainNum;
    @SerializedName(value = "totalNum")
    public int totalNum;
    @SerializedName(value = "totalReceivedNum")
    public int totalReceivedNum;
    /**
     * Null when the list key is absent.
     */
    @SerializedName(value = "list")
    public List<ListBean> list;
    /**
     * Same fields as the sent-detail row but a separate class, so the two models stay independent.
     */
    public static class ListBean {
        @SerializedName(value = "totalAmount")
        public double totalAmount;
        @SerializedName(value = "receiveUser")
        public String receiveUser;
        @SerializedName(value = "createDate")
        public long createDate;
        @SerializedName(value = "best")
        public boolean best;
    }
}
