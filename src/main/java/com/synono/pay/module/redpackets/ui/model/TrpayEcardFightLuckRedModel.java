/*
 * Result of both the redom and average send calls, holding the new packet's businessNo.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 拼手气、平分红包model
 */
public class TrpayEcardFightLuckRedModel {
    @SerializedName(value = "businessNo")
    public String businessNo;//唯一ID
}
