/*
 * Gson maps the reply's upper-case keys onto camelCase fields through the annotations, so renaming
 * a Java field leaves parsing unchanged while editing an annotation value changes which key is
 * read.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 乐赚列表（method: investmentList, CODE 1）
 */
public class LzListModel {
    /**
     * pageNum and totalPage read 0 when their keys are absent.
     */
    @SerializedName("PAGENUM")
    public int pageNum;

    @SerializedName("TOTALPAGE")
    public int totalPage;

    @SerializedName("DETAIL")
    public List<LzItem> detail;

    /**
     * Every item field, rate and amount included, is a String kept as sent.
     */
    public static class LzItem {
        @SerializedName("ITEMID")
        public String itemId;

        @SerializedName("ITEMTYPE")
        public String itemType;

        @SerializedName("LOANINFOTYPE")
        public String loanInfoType;

        @SerializedName("ITEMTITLE")
        public String itemTitle;

        //年化利率
        @SerializedName("ITEMRATE")
        public String itemRate;

        //期限（含单位）
        @SerializedName("LOANPERIODUNIT")
        public String loanPeriodUnit;

        //剩余可投
        @SerializedName("RESIDUALAMOUNT")
        public String residualAmount;
    }
}
