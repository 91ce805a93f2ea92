/*
 * Gson target with a single string, surplusFeeSum, read from the key of the same name.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class TrpayMyPagePwBillsModel {
    @SerializedName(value = "surplusFeeSum")
    public String surplusFeeSum;//剩余待还（元）
}
