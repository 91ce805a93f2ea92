package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 单条出借记录。
 */
public class LoanInfoItemModel {
    //总投资金额
    @SerializedName("ITEMLIMIT")
    public String itemLimit;
    //总投资单位
    @SerializedName("ITEMUNIT")
    public String itemUnit;
    //份额转让数
    @SerializedName("TRANSFEREDSHAREPORTION")
    public String transferredSharePortion;
    //份额转入数
    @SerializedName("ROLLOUTSHAREPORTION")
    public String rolloutSharePortion;
    //份额转入单位
    @SerializedName("ROLLOUTUNIT")
    public String rolloutUnit;
    //项目类型
    @SerializedName("ITEMTYPE")
    public String itemType;
    //项目Id
    @SerializedName("ITEMID")
    public String itemId;
    //操作
    @SerializedName("ITEMOPERATE")
    public String itemOperate;
    //项目操作名
    @SerializedName("ITEMSTATUSNAME")
    public String itemStatusName;
    //项目年化
    @SerializedName("ROLLOUTRATE")
    public String rolloutRate;
    //预期标题
    @SerializedName("ITEMTITLE")
    public String itemTitle;
    //预期标题url
    @SerializedName("ITEMTITLEURL")
    public String itemTitleUrl;
    //预期副标题
    @SerializedName("LOANINFOSUBTITLE")
    public String loanInfoSubtitle;
    //预期副标题url
    @SerializedName("ITEMCONTENTURL")
    public String itemContentUrl;
    //时间
    @SerializedName("TIME")
    public String time;
    //还款方式
    @SerializedName("ITEMREPAYTYPENAME")
    public String itemRepayTypeName;
    //预期收益类型
    @SerializedName("LOANINFOTYPE")
    public String loanInfoType;
    //项目状态
    @SerializedName("ITEMSTATUS")
    public String itemStatus;
}
