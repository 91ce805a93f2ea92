/*
 * Holds two balance values, WEALTHCOINS and AVAILABLEBALANCE, as unparsed strings that Gson fills
 * by key. Its fields and mappings match InvestLzItemBalanceDetailModel, but the two are distinct
 * classes, so neither can be used where the other is expected.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

public class InvestSbItemBalanceDetailModel {
    @SerializedName(value = "WEALTHCOINS")
    private String wealthCoins ;
    @SerializedName(value = "AVAILABLEBALANCE")
    private String availableBalance ;

    public String getWealthCoins() {
        return wealthCoins;
    }

    public void setWealthCoins(String wealthCoins) {
        this.wealthCoins = wealthCoins;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }
}
