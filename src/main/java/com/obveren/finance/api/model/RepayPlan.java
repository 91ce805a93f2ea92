/*
 * Holds the DETAIL list of RepayPlanItem rows, each made of six strings from upper-case keys.
 * Every value, RATE included, is text, so numeric use needs parsing; the list is null when DETAIL
 * is missing.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepayPlan {

    /**
     * 还款计划模型
     */
    public static class RepayPlanItem {
        @SerializedName("NAME")
        public String name;
        @SerializedName("VALUE")
        public String value;
        @SerializedName("REPAYMETHOD")
        public String repayMethod;
        @SerializedName("RATE")
        public String rate;
        @SerializedName("TB")
        public String tb;
        @SerializedName("REPAYMETHODNAME")
        public String repayMethodName;
    }

    @SerializedName("DETAIL")
    public List<RepayPlanItem> detail;
}
