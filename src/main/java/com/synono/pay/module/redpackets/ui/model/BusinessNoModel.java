/*
 * One element of the array that requestReceiveRedEnvelope serialises into businessBody.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class BusinessNoModel {
    @SerializedName(value = "businessNo")
    public String businessNo;//红包唯一ID
}
