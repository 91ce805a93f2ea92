/*
 * Gson binds five strings from upper-case keys; the coin counts and the date are text, so
 * arithmetic or date checks need parsing first.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 金币
 */
public class RichCoinInfo {

    @SerializedName("AVARICHCOIN")
    public String avaRichCoin;

    @SerializedName("OVERDUERICHCOIN")
    public String overdueRichCoin;

    @SerializedName("OVERDUEDATE")
    public String overdueDate;

    @SerializedName("DESCRIPTION")
    public String description;

    @SerializedName("ABOUTRICHCOIN")
    public String aboutRichCoin;
}
