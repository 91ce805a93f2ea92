/*
 * Holds one page of usable E cards, combining paging counters with the card rows in dataList. Each
 * row carries its card ids, amounts, dates, transfer data and several text status codes.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 查询可用E卡
 */

public class EcardAvailableModel {


    /**
     * These paging values are plain ints copied from the reply; nothing here derives totalPage
     * from totalData and limit.
     */
    @SerializedName("pageData")
    public int pageData;
    @SerializedName("limit")
    public int limit;
    @SerializedName("totalPage")
    public int totalPage;
    @SerializedName("curPage")
    public int curPage;
    @SerializedName("offset")
    public int offset;
    @SerializedName("totalData")
    public int totalData;
    /**
     * A boolean from the reply, false when the key is missing.
     */
    @SerializedName("counted")
    public boolean counted;
    /**
     * Null when "dataList" is absent, so check for null before reading the size.
     */
    @SerializedName("dataList")
    public List<DataListBean> dataList;

    /**
     * One card row; amount and balance are separate doubles, and createDate and validDate are
     * longs.
     */
    public static class DataListBean {

        @SerializedName("amount")
        public double amount;
        @SerializedName("acceptUserId")
        public String acceptUserId;
        @SerializedName("fromPhone")
        public String fromPhone;
        @SerializedName("balance")
        public double balance;
        @SerializedName("createDate")
        public long createDate;
        @SerializedName("status")
        public String status;
        @SerializedName("moveStatus")
        public String moveStatus;
        @SerializedName("validDate")
        public long validDate;
        @SerializedName("validDateStr")
        public String validDateStr;
        @SerializedName("ownId")
        public String ownId;
        /**
         * An int, not a boolean, so values other than 0 and 1 are kept as given.
         */
        @SerializedName("isdeleted")
        public int isdeleted;
        @SerializedName("remark")
        public String remark;
        @SerializedName("userId")
        public String userId;
        @SerializedName("serialNum")
        public String serialNum;
        @SerializedName("cardId")
        public String cardId;
        @SerializedName("fromUserId")
        public String fromUserId;
        @SerializedName("phone")
        public String phone;
        /**
         * Read from the "tname" key as a plain String.
         */
        @SerializedName("tname")
        public String tname;
        @SerializedName("moveId")
        public String moveId;
        @SerializedName("sendStatus")
        public String sendStatus;
        /**
         * status, moveStatus, sendStatus and uStatus are separate text codes, each read from its
         * own key.
         */
        @SerializedName("uStatus")
        public String uStatus;
    }
}
