package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class GoodsItem {
    @SerializedName("item_id")
    public int a; // item_id
    @SerializedName("title")
    public String b; // title
    @SerializedName("sell_price")
    public String c; // sell_price
    @SerializedName("market_price")
    public String d; // market_price
    @SerializedName("image")
    public String e; // image
    @SerializedName("H5_pic")
    public String f; // H5_pic 角标
    @SerializedName("trade_type")
    public String g; // trade_type
}
