/*
 * Holds the goods query result: a userId and a list of goods, each with an id, goodsId and price.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 查询商品信息
 *
 */

public class OrderModel {

    @SerializedName("userId")
    public String userId;
    @SerializedName("goodsList")
    public List<GoodsListBean> goodsList;

    public static class GoodsListBean {

        @SerializedName("goodsId")
        public String goodsId;
        @SerializedName("price")
        public double price;
        /**
         * id is an int and goodsId a separate String, each read from its own key.
         */
        @SerializedName("id")
        public int id;
    }
}
