/*
 * Gson-mapped coupon record whose public fields are filled directly from the JSON keys named in
 * each annotation. It is Serializable rather than Parcelable, and a list of these is passed as a
 * map value by ActivityNavigator.openPayConfirm.
 */
package com.obveren.base.tmp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券 Model 类
 *
 */
public class CouponUsableListModel implements Serializable {

    /**
     * With Gson, a key missing from the JSON leaves a numeric field at 0 and a string field at
     * null, so 0 here can also mean absent.
     */
    @SerializedName(value = "usable")
    public int usable;

    @SerializedName(value = "status")
    public int status;

    @SerializedName(value = "validType")
    public int validType;

    @SerializedName(value = "tips")
    public String tips;

    @SerializedName(value = "validDays")
    public int validDays;

    /**
     * 优惠券的CID.
     */
    @SerializedName(value = "cid")
    public String cid;
    /**
     * 优惠券的名称.
     */
    @SerializedName(value = "couponName")
    public String couponName;
    /**
     * 优惠券类型.
     */
    @SerializedName(value = "couponType")
    public int couponType;
    /**
     * 优惠券的活动天数.
     */
    @SerializedName(value = "rateDays")
    public int rateDays;
    /**
     * 优惠券的利率值.
     */
    @SerializedName(value = "rateValue")
    public double rateValue;
    /**
     * 体验金数量.
     */
    @SerializedName(value = "experienceAmt")
    public int experienceAmt;

    @SerializedName(value = "maxDiscountAmt")
    public double maxDiscountAmt;

    @SerializedName(value = "cashBackAmt")
    public double cashBackAmt;
    /**
     * 有效期开始时间.
     */
    @SerializedName(value = "validFrom")
    public long validFrom;
    /**
     * 有效期结束时间.
     */
    @SerializedName(value = "validTo")
    public long validTo;

    @SerializedName(value = "estimatedCostAmt")
    public double estimatedCostAmt;
}
