/*
 * Carries the signed parameters of a payment order as flat string fields read by Gson.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

public class WeiXinModel {

    @SerializedName("appid")
    public String appid;
    @SerializedName("partnerid")
    public String partnerid;
    @SerializedName("prepayid")
    public String prepayid;
    /**
     * The JSON key is package, a reserved word in Java, so the field takes another name and the
     * annotation maps it back.
     */
    @SerializedName("package")
    public String packageX;
    @SerializedName("noncestr")
    public String noncestr;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("sign")
    public String sign;
}
