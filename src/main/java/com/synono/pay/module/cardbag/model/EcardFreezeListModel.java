/*
 * Holds the list of freeze records waiting to be released, each with its amounts, description,
 * business date and bill id.
 */
package com.synono.pay.module.cardbag.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 查询待解冻冻结列表
 */

public class EcardFreezeListModel {


    /**
     * Null when "freezeList" is absent, so callers must check before iterating.
     */
    @SerializedName("freezeList")
    public List<FreezeListBean> freezeList;

    /**
     * amount and remainAmount are separate doubles, and nothing here keeps one no larger than the
     * other.
     */
    public static class FreezeListBean {

        @SerializedName("amount")
        public double amount;
        @SerializedName("remainAmount")
        public double remainAmount;
        @SerializedName("description")
        public String description;
        @SerializedName("businessDate")
        public long businessDate;
        @SerializedName("billId")
        public String billId;
    }
}
