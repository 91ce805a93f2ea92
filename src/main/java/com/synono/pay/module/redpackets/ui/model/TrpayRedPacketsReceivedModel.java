/*
 * Gson target for one page from requestReceiveRedList. Its totals and paging fields match the sent
 * list, but its rows name the sender rather than the receiver.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrpayRedPacketsReceivedModel {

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
     * One received row; its businessNo feeds requestRedEnvelopeDetails, and its money key is
     * amount rather than totalAmount.
     */
    public static class ListBean {
        @SerializedName(value = "sendUser")
        public String sendUser;//支付人
        @SerializedName(value = "amount")
        public double amount;//金额
        @SerializedName(value = "createDate")
        public long createDate;//收到红包时间
        @SerializedName(value = "status")
        public String status;//状态
        @SerializedName(value = "type")
        public String type;//传入拼手气、平分、个人转账三个中的一个
        @SerializedName(value = "businessNo")
        public String businessNo;//红包唯一ID
    }
}
