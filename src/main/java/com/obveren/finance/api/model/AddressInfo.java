/*
 * Gson binds four address strings from their snake_case JSON keys; a key missing from the payload
 * leaves its field null.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class AddressInfo {
    @SerializedName("address")
    public String address;
    @SerializedName("realname_address")
    public String realnameAddress;
    //提现地址
    @SerializedName("withdraw_address")
    public String withdrawAddress;
    //充值地址
    @SerializedName("recharge_address")
    public String rechargeAddress;
}
