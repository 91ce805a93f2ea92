package com.obveren.taiheapp.model;

import com.google.gson.a.c;

public class InvestLzItemBalanceDetailModel {
    @c(a = "WEALTHCOINS")
    private String wealthCoins ;
    @c(a = "AVAILABLEBALANCE")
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
