/*
 * Bundles an order's CartResponse with a coupon code, used and unused red packet codes, and an
 * offline flag.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderSummary {
    @SerializedName("order")
    public CartResponse order;
    @SerializedName("couponCode")
    public String couponCode;
    @SerializedName("redPacketCode")
    public RedPacketCodes redPacketCode;
    @SerializedName("showOffline")
    public boolean showOffline;

    public static class RedPacketCodes {
        @SerializedName("used")
        public List<String> used = new ArrayList<>();
        @SerializedName("unused")
        public List<String> ids = new ArrayList<>(); // unused 仍可选的红包
    }
}
