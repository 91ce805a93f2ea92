/*
 * Holds one goods entry. The prices arrive as strings and stay as text while itemId is an int, and
 * the H5_pic key maps to h5Pic.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsItem {
    @SerializedName("item_id")
    public int itemId;
    @SerializedName("title")
    public String title;
    @SerializedName("sell_price")
    public String sellPrice;
    @SerializedName("market_price")
    public String marketPrice;
    @SerializedName("image")
    public String image;
    @SerializedName("H5_pic")
    public String h5Pic;
    @SerializedName("trade_type")
    public String tradeType;
}
