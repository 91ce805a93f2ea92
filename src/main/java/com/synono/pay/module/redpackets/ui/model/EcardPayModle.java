/*
 * Gson target holding a single string under the JSON key redpacket.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 统一支付
 */
public class EcardPayModle {
    @SerializedName(value = "redpacket")
    public String redpacket;//红包
}
