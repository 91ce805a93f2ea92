/*
 * Public fields filled by Gson reflection: four order and coupon counts as ints, and the page URLs
 * as Strings. There are no accessors, so callers read the fields directly.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

public class TrcMyPageStaticModel {
    /**
     * The counts are primitive ints, so a key missing from the JSON leaves 0 rather than null. A
     * value that is not numeric makes Gson throw while parsing.
     */
    @SerializedName("nupay")
    public int nupay;    //待付款订单数量
    @SerializedName("nuconfirm")
    public int nuconfirm;    //待确认订单数量
    @SerializedName("nudelivery")
    public int nudelivery;    //待配送订单数量
    @SerializedName("coupon")
    public int coupon;    //优惠券数量
    /**
     * A URL that is missing from the JSON stays null, so callers must check for null before
     * opening it.
     */
    @SerializedName("orderUrl")
    public String orderUrl;    //我的订单URL
    @SerializedName("afterSalesUrl")
    public String afterSalesUrl;    //售后URL
    @SerializedName("couponUrl")
    public String couponUrl;    //优惠券URL
    @SerializedName("allOrderUrl")
    public String allOrderUrl;    //全部订单URL
    @SerializedName("nuPayUrl")
    public String nuPayUrl;    //待付款订单列表URL
    @SerializedName("nuConfirmUrl")
    public String nuConfirmUrl;    //待确认订单列表URL
    @SerializedName("nuDeliveryUrl")
    public String nuDeliveryUrl;    //待配送订单列表URL
    @SerializedName("nuCommitUrl")
    public String nuCommitUrl;    //待评价订单列表URL
}
