package com.obveren.taiheapp.model;

import com.google.gson.a.c;

public class InvestSbAndLzItemRepayModel {
    @c(a = "PLANREPAYNUM")
    private Integer planRepayNum;
    @c(a = "PLANREPAYAMOUNT")
    private String planRepayAmount;
    @c(a = "PLANREPAYTYPE")
    private String planRepayType;
    @c(a = "PLANREPAYDATE")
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
