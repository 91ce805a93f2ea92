/*
 * Gson model wrapping the brand sections returned by ShoppingService.loadBrands.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 品牌列表，按分组（图片组 "pic" 与首字母组）返回
 */
public class BrandResponse {
    /**
     * Each element is one BrandGroup section, in the order the server sends them.
     */
    @SerializedName("groups")
    public List<BrandGroup> groups;
}
