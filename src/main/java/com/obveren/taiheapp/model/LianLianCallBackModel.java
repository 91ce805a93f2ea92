/*
 * Read-only Gson model of the payment SDK result. It maps the snake_case ret_code and ret_msg keys
 * onto camelCase fields.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 连连支付SDK返回的结果
 */
public class LianLianCallBackModel {
    @SerializedName("ret_code")
    private String retCode;
    @SerializedName("ret_msg")
    private String retMsg;

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }
}
