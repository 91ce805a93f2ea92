/*
 * tradeEnabled is a primitive boolean, so a reply missing that key reads false and thus pauses
 * trading.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 交易状态
 */
public class TradeStatusModel {
    //false 时暂停所有交易
    @SerializedName("tradeEnabled")
    public boolean tradeEnabled;

    @SerializedName("message")
    public String message;
}
