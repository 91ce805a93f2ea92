/*
 * Describes one planned repayment entry from the REPAYDETAIL array, with Gson mapping the
 * upper-case keys onto fields. planRepayNum is a boxed Integer, so an absent key leaves null
 * rather than 0; the amount, type and date stay as unparsed strings.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

public class InvestSbAndLzItemRepayModel {
    @SerializedName(value = "PLANREPAYNUM")
    private Integer planRepayNum;
    @SerializedName(value = "PLANREPAYAMOUNT")
    private String planRepayAmount;
    @SerializedName(value = "PLANREPAYTYPE")
    private String planRepayType;
    /**
     * Kept as text in whatever format the server sends; nothing here parses, orders or compares
     * repayment dates.
     */
    @SerializedName(value = "PLANREPAYDATE")
    private String planRepayDate;

    public String getPlanRepayAmount() {
        return planRepayAmount;
    }

    public void setPlanRepayAmount(String planRepayAmount) {
        this.planRepayAmount = planRepayAmount;
    }

    public Integer getPlanRepayNum() {
        return planRepayNum;
    }

    public void setPlanRepayNum(Integer planRepayNum) {
        this.planRepayNum = planRepayNum;
    }

    public String getPlanRepayType() {
        return planRepayType;
    }

    public void setPlanRepayType(String planRepayType) {
        this.planRepayType = planRepayType;
    }

    public String getPlanRepayDate() {
        return planRepayDate;
    }

    public void setPlanRepayDate(String planRepayDate) {
        this.planRepayDate = planRepayDate;
    }
}
