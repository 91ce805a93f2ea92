package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CartTotal {

    @SerializedName("total_price")
    public double totalPrice;
    @SerializedName("total_discount")
    public double d; // total_discount 优惠
    @SerializedName("total_after_discount")
    public double a; // total_after_discount 合计
    @SerializedName("total_num")
    public int e; // total_num 结算件数
    @SerializedName("total_tax")
    public double g; // total_tax 税费
    @SerializedName("total_bonded_mail")
    public double totalBondedMail;
    @SerializedName("total_weight")
    public double totalWeight;
    @SerializedName("total_cart_num")
    public int totalCartNum;
    @SerializedName("total_buy_common")
    public int i; // total_buy_common 普通商品件数
    @SerializedName("total_buy_company")
    public int j; // total_buy_company 跨境商品件数
    @SerializedName("total_price_common")
    public double k; // total_price_common 普通商品金额
    @SerializedName("total_price_company")
    public double l; // total_price_company 跨境商品金额
}
