/*
 * One page of the user's orders read from JSON: paging counters, totals and a list of trades, each
 * trade holding its goods lines.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyOrderListItemModel implements Serializable {


    @SerializedName("pagers")
    public PagersBean pagers;
    @SerializedName("count")
    public int count;
    @SerializedName("total")
    public int total;
    @SerializedName("trades")
    public List<TradesBean> trades;


    /**
     * Paging counters sent by the server for this response.
     */
    public static class PagersBean implements Serializable {

        @SerializedName("totalCount")
        public int totalCount;
        @SerializedName("pageIndex")
        public int pageIndex;
        @SerializedName("totalPage")
        public int totalPage;


    }

    /**
     * One order; the money amounts payment, total_fee, post_fee and discount_fee stay strings as
     * sent, so any arithmetic must parse them first.
     */
    public static class TradesBean implements Serializable {


        @SerializedName("status")
        public String status;
        @SerializedName("group_buy_status")
        public String groupBuyStatus;
        @SerializedName("pay_type")
        public String payType;
        @SerializedName("payment")
        public String payment;
        @SerializedName("total_fee")
        public String totalFee;
        @SerializedName("id")
        public String id;
        @SerializedName("is_virtual")
        public int isVirtual;
        @SerializedName("post_fee")
        public String postFee;
        @SerializedName("discount_fee")
        public String discountFee;
        @SerializedName("item_num")
        public int itemNum;
        @SerializedName("type")
        public int type;
        @SerializedName("buy_type")
        public int buyType;
        @SerializedName("good_orders")
        public List<GoodOrdersBean> goodOrders;
        /**
         * Read from a JSON boolean; Gson binds it by the is_time_out key, not by the field name.
         */
        @SerializedName("is_time_out")
        public boolean isTimeOut;

        /**
         * One goods line of an order; id, price and status carry no annotation, so Gson matches
         * them by their field names.
         */
        public static class GoodOrdersBean implements Serializable {

            public String id;
            @SerializedName("title")
            public String title;
            public String price;
            @SerializedName("num")
            public int num;
            @SerializedName("pic_path")
            public String picPath;
            public String status;
            @SerializedName("spec_nature_info")
            public String specNatureInfo;
            @SerializedName("item_id")
            public int item_id;
            @SerializedName("after_sales_num")
            public int afterSalesNum;


        }
    }
}
