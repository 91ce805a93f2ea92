/*
 * Holds the single waitNum count returned by requestAmountRedPackets.
 */
package com.synono.pay.module.redpackets.ui.model;

import com.google.gson.annotations.SerializedName;

/**
 * 获取待收款数量
 */
public class WaitNumModel {
    @SerializedName(value = "waitNum")
    public int waitNum;//待收款数量
}
