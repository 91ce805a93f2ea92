/*
 * Gson target for one page from requestIssueRedList1: the user's totals, paging figures, and one
 * row per sent packet.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrpayIssuedRedPacketsModel {
    @SerializedName(value = "faceUrl")
    public String faceUrl;//图像地址
    @SerializedName(value = "totalAmount")
    public double totalAmount;//总金额
    @SerializedName(value = "totalNum")
    public int totalNum;//总个数
    @SerializedName(value = "totalData")
    public int totalData;//总条数
    @SerializedName(value = "totalPage")
    public int totalPage;//总页数
    @SerializedName(value = "curPage")
    public int curPage;//当前页码
    @SerializedName(value = "pageData")
    public int pageData;//每页显示条数
    /**
     * Null when the list key is absent.
     */
    @SerializedName(value = "list")
    public List<ListBean> list;
    /**
     * Row for one sent packet. Its businessNo is the value requestRedPaymentDetails and
     * reqShareInformationRedPackets take.
     */
    public static class ListBean {
        @SerializedName(value = "receiveUser")
        public String receiveUser;//接收人
        @SerializedName(value = "status")
        public String status;//状态
        @SerializedName(value = "businessNo")
        public String businessNo;//红包唯一ID
        /**
         * totalNum minus receivedNum gives the packets still unclaimed; for example, 5 and 3 leave
         * 2.
         */
        @SerializedName(value = "totalNum")
        public int totalNum;//总数
        @SerializedName(value = "receivedNum")
        public int receivedNum;//已领个数
        @SerializedName(value = "totalAmount")
        public double totalAmount;//总金额
        @SerializedName(value = "type")
        public String type;//传入拼手气、平分、个人转账三个中的一个
        @SerializedName(value = "createDate")
        public long createDate;//发红包时间
    }
}
