package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 充值下单结果：短信已发往预留手机号，确认时带回凭证
 */
public class RechargeModel {
    //确认充值的凭证
    @SerializedName("rechargeToken")
    public String rechargeToken;

    //银行预留手机号
    @SerializedName("mobile")
    public String mobile;
}
