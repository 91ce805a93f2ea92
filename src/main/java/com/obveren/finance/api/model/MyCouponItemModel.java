/*
 * Gson reads one coupon; Serializable allows Java serialization. couponType and status are ints,
 * so an absent key reads 0, which status's comment counts as usable.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 我的券
 */
public class MyCouponItemModel implements Serializable {
    @SerializedName("couponName")
    public String couponName;

    //1 加息，2 返现，3 免费提现，4 转让
    @SerializedName("couponType")
    public int couponType;

    //0 可用
    @SerializedName("status")
    public int status;

    //加息值
    @SerializedName("rateValue")
    public double rateValue;

    //返现金额
    @SerializedName("cashBackAmt")
    public double cashBackAmt;

    @SerializedName("validType")
    public int validType;

    //剩余天数
    @SerializedName("validDays")
    public int validDays;

    /**
     * validFrom and validTo are longs taken as sent, with no unit applied here; an absent key
     * gives 0.
     */
    @SerializedName("validFrom")
    public long validFrom;

    @SerializedName("validTo")
    public long validTo;

    //使用说明
    @SerializedName("tips")
    public String tips;
}
