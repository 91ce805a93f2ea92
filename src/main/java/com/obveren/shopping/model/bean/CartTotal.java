/*
 * Holds cart totals that Gson reads from snake_case JSON keys into camelCase fields; money and
 * weight values are doubles, counts are ints, and an absent key leaves 0.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CartTotal {

    @SerializedName("total_price")
    public double totalPrice;
    @SerializedName("total_discount")
    public double totalDiscount;
    @SerializedName("total_after_discount")
    public double totalAfterDiscount;
    @SerializedName("total_num")
    public int totalNum;
    @SerializedName("total_tax")
    public double totalTax;
    @SerializedName("total_bonded_mail")
    public double totalBondedMail;
    @SerializedName("total_weight")
    public double totalWeight;
    /**
     * Declared int like totalNum, so a JSON value with a fraction or outside the int range makes
     * Gson's parse fail.
     */
    @SerializedName("total_cart_num")
    public int totalCartNum;
    @SerializedName("total_buy_common")
    public int totalBuyCommon;
    @SerializedName("total_buy_company")
    public int totalBuyCompany;
    @SerializedName("total_price_common")
    public double totalPriceCommon;
    @SerializedName("total_price_company")
    public double totalPriceCompany;
}
