/*
 * Gson model of a card count and the card list. totalRecode is 0 and bankCards is null when their
 * keys are missing.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 绑定的银行卡列表
 */
public class BankCardsQueryModel {
    @SerializedName("TOTALRECODE")
    private int totalRecode;
    @SerializedName("BANKCARDS")
    private List<BankCardsQueryItemModel> bankCards;

    public int getTotalRecode() {
        return totalRecode;
    }

    public List<BankCardsQueryItemModel> getBankCards() {
        return bankCards;
    }
}
