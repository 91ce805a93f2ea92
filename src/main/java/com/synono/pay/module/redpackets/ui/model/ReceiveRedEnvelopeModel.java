package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

public class ReceiveRedEnvelopeModel {
    /**
     * This amount is a String, unlike the double amounts in the list models, so numeric use needs
     * parsing.
     */
    @SerializedName(value = "receivedAmount")
    public String receivedAmount;//领取到的金额
}
