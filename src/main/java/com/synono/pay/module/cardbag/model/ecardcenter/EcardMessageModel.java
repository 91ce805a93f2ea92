/*
 * Describes one e-card as Gson reads it; every field is a string except the denomination, which is
 * parsed as a double.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

public class EcardMessageModel {
    @SerializedName("ecardNo")
    public String ecardNo;
    @SerializedName("ecardType")
    public String ecardType;
    @SerializedName("ecardAttribute")
    public String ecardAttribute;
    @SerializedName("ecardDenomination")
    public double ecardDenomination;
    @SerializedName("ecardStatus")
    public String ecardStatus;
}
