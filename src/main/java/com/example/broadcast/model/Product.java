/*
 * Product data carried by a room, either as the item being explained in a live room or in a replay
 * room's product list.
 */
package com.example.broadcast.model;

import java.util.List;

/**
 * 直播间商品
 */
public class Product {

    public String prodId;
    public String prodThumImg;   // 商品图片
    public String prodName;
    public double prodSellPrice; // 售价
    public int prodStore;        // 库存
    public String prodTradeType; // 进口税标签
    public List<String> prodPromotionDetailJson; // 拼团等促销标签
    public String prodUrl;       // 商品详情地址
}
