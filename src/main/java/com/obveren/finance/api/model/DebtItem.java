package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 债权转让记录
 */
public class DebtItem {
    //投资ID
    @SerializedName("TENDERID")
    public String tenderId;

    //记录ID
    @SerializedName("RECORDID")
    public String recordId;

    //转让ID
    @SerializedName("TRANSFERID")
    public String transferId;

    //标题
    @SerializedName("TITLE")
    public String title;

    //详情链接
    @SerializedName("DETAILURL")
    public String detailUrl;

    //总份数
    @SerializedName("TOTALSHARES")
    public String totalShares;

    //已转份数
    @SerializedName("TRANSFERREDSHARES")
    public String transferredShares;

    //金额
    @SerializedName("AMOUNT")
    public String amount;

    //投资期限
    @SerializedName("DEADLINE")
    public String deadline;

    //时间
    @SerializedName("TIMEINFO")
    public String timeInfo;

    //还款方式
    @SerializedName("REPAYMENTTYPE")
    public String repaymentType;

    //转让状态：0 可申请转让，1 转让中，2 已转让
    @SerializedName("STATUS")
    public String status;

    //状态说明
    @SerializedName("STATEDESC")
    public String stateDesc;
}
