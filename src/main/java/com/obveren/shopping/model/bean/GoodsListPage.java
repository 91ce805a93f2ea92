/*
 * Gson model for one page of goods returned by fetchGoodsList, holding the page size, the total
 * page count and the goods list.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 频道标签下的商品分页
 */
public class GoodsListPage {
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("totalPage")
    public int totalPage;
    /**
     * Reuses GoodsItem2.GoodsInfo, so these goods parse exactly like the variants inside a channel
     * card.
     */
    @SerializedName("goodsList")
    public List<GoodsItem2.GoodsInfo> goodsList;
}
