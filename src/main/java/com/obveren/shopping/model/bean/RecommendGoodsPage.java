/*
 * Gson-mapped page of hot recommended goods: totalCount and the ProductItem list, read from JSON
 * keys of the same names.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 三级分类页的热卖推荐商品分页
 */
public class RecommendGoodsPage implements Serializable {
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("recommendGoods")
    public List<ProductItem> recommendGoods;
}
