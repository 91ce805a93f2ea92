/*
 * Pairs an e-card type with an amount held as text, and is Serializable so it can travel through
 * Java serialization.
 */
package com.synono.pay.module.cardbag.model.ecardcenter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EcardSelectedModel implements Serializable {
    @SerializedName("ecardType")
    public String ecardType;
    @SerializedName("subAmount")
    public String subAmount;
}
