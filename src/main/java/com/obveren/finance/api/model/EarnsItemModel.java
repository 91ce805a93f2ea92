/*
 * Gson model of one month's earnings row, Serializable so it can travel whole in a Bundle. The
 * amount and lend count arrive as strings, while interest and lent amount are doubles, so a
 * missing numeric key reads as 0 and a missing string key as null.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 月度收益
 */
public class EarnsItemModel implements Serializable {
    //月份 yyyyMM
    @SerializedName("DATE")
    public String date;

    //收益
    @SerializedName("AMOUNT")
    public String amount;

    //利息收入
    @SerializedName("INTEREST")
    public double interest;

    //出借金额
    @SerializedName("LENDAMOUNT")
    public double lendAmount;

    //出借笔数
    @SerializedName("LENDCOUNT")
    public String lendCount;

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public double getInterest() {
        return interest;
    }

    public double getLendAmount() {
        return lendAmount;
    }

    public String getLendCount() {
        return lendCount;
    }
}
