/*
 * Holds one String in "info"; a JSON object under that key would fail parsing.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

/**
 * 验证支付密码和输入金额是否一致
 */

public class PaymentModel {
    @SerializedName("info")
    public String info;
}
