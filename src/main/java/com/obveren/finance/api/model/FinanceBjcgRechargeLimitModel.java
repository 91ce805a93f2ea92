package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 充值限额
 */
public class FinanceBjcgRechargeLimitModel implements Serializable {
    //单笔最低
    @SerializedName("singleDealMin")
    public Double singleDealMin;

    //单笔限额
    @SerializedName("singleDealLimit")
    public Double singleDealLimit;

    //单日限额
    @SerializedName("singleDayLimit")
    public Double singleDayLimit;

    //单月限额
    @SerializedName("singleMonthLimit")
    public Double singleMonthLimit;
}
