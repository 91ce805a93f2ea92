/*
 * Represents one entry in an investment item list, with text fields such as rate, remaining amount
 * and count, name and status filled from upper-case JSON keys. fromJson returns a new parsed
 * object without touching the receiver, and toJson turns a given model back into JSON text. Every
 * value is kept as a string.
 */
package com.obveren.taiheapp.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.obveren.core.util.Logger;

public class InvestEqListModel implements BaseModel<InvestEqListModel> {
    //列表 → 年化收益
    @SerializedName("ANNUALREVENUE")
    private String annualrevenue;
    //列表 → 产品ID
    @SerializedName("ITEMID")
    private String itemId;
    //列表 → 详情
    @SerializedName("DESCRIPTION")
    private String description;
    //列表 → 剩余金额
    @SerializedName("RESIDUALAMOUNT")
    private String residualAmount;
    //列表 → 产品名称
    @SerializedName("ITEMNAME")
    private String itemName;
    //列表 → 状态
    @SerializedName("ITEMSTATUS")
    private String itemStatus;
    //列表 → 年化收益+
    @SerializedName("ANNUALREVENUEADD")
    private String annualrevenueadd;
    /**
     * The key ANNUALREVENUEADDSTR is stored in annualrevenueaddsta, and the accessors keep that
     * spelling.
     */
    @SerializedName("ANNUALREVENUEADDSTR")
    private String annualrevenueaddsta;
    @SerializedName("RESIDUALCOUNT")
    private String residualCount;

    /**
     * Parses with a default Gson; null input gives null, and malformed JSON throws
     * JsonSyntaxException to the caller.
     */
    @Override
    public InvestEqListModel fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, InvestEqListModel.class);
    }

    /**
     * Serializes the argument, not this object. Any exception is logged through Logger.error and
     * null is returned, so callers must handle a null result. Default Gson omits fields whose
     * value is null.
     */
    @Override
    public String toJson(InvestEqListModel model) {
        String string = null;
        try {
            string = new GsonBuilder().create().toJson(model);
        } catch (Exception e) {
            Logger.error(e);
        }
        return string;
    }

    public String getAnnualrevenue() {
        return annualrevenue;
    }

    public void setAnnualrevenue(String annualrevenue) {
        this.annualrevenue = annualrevenue;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getAnnualrevenueadd() {
        return annualrevenueadd;
    }

    public void setAnnualrevenueadd(String annualrevenueadd) {
        this.annualrevenueadd = annualrevenueadd;
    }

    public String getAnnualrevenueaddsta() {
        return annualrevenueaddsta;
    }

    public void setAnnualrevenueaddsta(String annualrevenueaddsta) {
        this.annualrevenueaddsta = annualrevenueaddsta;
    }

    public String getResidualCount() {
        return residualCount;
    }

    public void setResidualCount(String residualCount) {
        this.residualCount = residualCount;
    }
}
