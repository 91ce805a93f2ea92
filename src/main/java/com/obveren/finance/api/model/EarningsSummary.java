/*
 * Gson fills two double totals and a list from upper-case JSON keys.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EarningsSummary {

    @SerializedName("HISEARN")
    public double hiEarn;

    @SerializedName("NORECEIVEDINTEREST")
    public double noReceivedInterest;

    /**
     * Initialized empty, so it stays non-null when the key is missing.
     */
    @SerializedName("REVENUELIST")
    public List<EarnsItemModel> revenueList = new ArrayList<>();

}
