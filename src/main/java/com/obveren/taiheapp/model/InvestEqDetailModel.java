/*
 * Holds the detail response for one investment item as parsed by Gson. Each field is filled from
 * the upper-case JSON key in its @SerializedName, and the getters and setters only read or replace
 * those fields. fromJson is the way in: it ignores the state of the instance it is called on and
 * returns a freshly parsed object, so callers must use the returned value. Most values stay as the
 * raw strings from the JSON, with lists for text paragraphs, scale labels and product entries, and
 * no field is parsed, converted or checked here.
 */
package com.obveren.taiheapp.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The type parameter is this class itself, so fromJson returns an InvestEqDetailModel and toJson
 * takes one.
 */
public class InvestEqDetailModel implements BaseModel<InvestEqDetailModel> {

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this model;
     * it is null when DEGREESCALELIST was absent from the JSON.
     */
    public ArrayList<String> getDegreeScaleList() {
        return degreeScaleList;
    }

    public void setDegreeScaleList(ArrayList<String> degreeScaleList) {
        this.degreeScaleList = degreeScaleList;
    }

    public String getMaxAnnualRevenue() {
        return maxAnnualRevenue;
    }

    public void setMaxAnnualRevenue(String maxAnnualRevenue) {
        this.maxAnnualRevenue = maxAnnualRevenue;
    }

    @SerializedName("ANNUALREVENUEADD")
    private String annualRevenueAdd;
    /**
     * PRODUCT must be an array of JSON objects whose values are primitives that Gson reads as
     * text. Gson builds this class through its no-arg constructor, so when the key is absent the
     * initializer's empty list remains and getProduct is non-null. An explicit JSON null still
     * replaces it with null.
     */
    @SerializedName("PRODUCT")
    private List<Map<String, String>> product = new ArrayList<>();
    @SerializedName("HOLDINGAMOUNT")
    private String holdingAmount;
    @SerializedName("LIMITAMOUNT")
    private String limitAmount;
    @SerializedName("PURCHASEAMOUNT")
    private String purchaseAmount;
    @SerializedName("SERVICEAGREEMENTURL")
    private String serviceAgreementUrl;
    @SerializedName("REVENUEDESCRIPTIONURL")
    private String revenueDescriptionUrl;
    @SerializedName("ITEMID")
    private String itemId;
    /**
     * The key read here is WANGYUANREVENUE, while the field and its accessors are spelled
     * wanyuanRevenue; only the annotation decides the match.
     */
    @SerializedName("WANGYUANREVENUE")
    private String wanyuanRevenue;
    @SerializedName("LIMITDESCRIPTION")
    private String limitDescription;
    @SerializedName("ITEMSTATUS")
    private String itemStatus;
    @SerializedName("RESIDUALAMOUNT")
    private String residualAmount;
    @SerializedName("CUMULATIVEREVENUE")
    private String cumulativerevenue;
    @SerializedName("ANNUALREVENUE")
    private String annualrevenue;
    @SerializedName("WEALTHCOINS")
    private String wealthCoins;
    @SerializedName("MININVESTMENT")
    private String minInvestment;
    @SerializedName("AVAILABLEBALANCE")
    private String availableBalance;
    @SerializedName("YESTERDAYREVENUE")
    private String yesterdayRevenue;
    @SerializedName("AUTOTRANSFER")
    private String autoTransfer;
    @SerializedName("AUTOTRANSFERSTATUS")
    private String autoTransferStatus;
    @SerializedName("ITEMSTATUSNAME")
    private String itemStatusName;

    public String getLabel() {
        return label;
    }

    @SerializedName("LABEL")
    private String label;

    /**
     * DESCRIPTION and SAFETYASSURANCE must be JSON arrays of strings; a plain string there makes
     * fromJson throw. InvestEqListModel reads the same DESCRIPTION key as a single String.
     */
    @SerializedName("DESCRIPTION")
    private List<String> description;
    @SerializedName("SAFETYASSURANCE")
    private List<String> safetyAssurance;

    @SerializedName("HINTURL")
    private String hintUrl;
    @SerializedName("HINTTXT")
    private String hintTxt;
    @SerializedName("DESCRIBEIMAGE")
    private String describeImage;
    @SerializedName("CHARTIMAGE")
    private String chartImage;
    /**
     * Declared as ArrayList rather than List, so Gson creates an ArrayList, and the getter and
     * setter use that concrete type.
     */
    @SerializedName("DEGREESCALELIST")
    private ArrayList<String> degreeScaleList;
    @SerializedName("MAXANNUALREVENUE")
    private String maxAnnualRevenue;

    public String getHintTxt() {
        return hintTxt;
    }

    public void setHintTxt(String hintTxt) {
        this.hintTxt = hintTxt;
    }

    public String getHintUrl() {
        return hintUrl;
    }

    public void setHintUrl(String hintUrl) {
        this.hintUrl = hintUrl;
    }

    public String getDescribeImage() {
        return describeImage;
    }

    public void setDescribeImage(String describeImage) {
        this.describeImage = describeImage;
    }

    public String getChartImage() {
        return chartImage;
    }

    public void setChartImage(String chartImage) {
        this.chartImage = chartImage;
    }

    public String getRevenueDescriptionUrl() {
        return revenueDescriptionUrl;
    }

    public void setRevenueDescriptionUrl(String revenueDescriptionUrl) {
        this.revenueDescriptionUrl = revenueDescriptionUrl;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public String getLimitDescription() {
        return limitDescription;
    }

    public void setLimitDescription(String limitDescription) {
        this.limitDescription = limitDescription;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public List<String> getSafetyAssurance() {
        return safetyAssurance;
    }

    public void setSafetyAssurance(List<String> safetyAssurance) {
        this.safetyAssurance = safetyAssurance;
    }

    public String getYesterdayRevenue() {
        return yesterdayRevenue;
    }

    public void setYesterdayRevenue(String yesterdayRevenue) {
        this.yesterdayRevenue = yesterdayRevenue;
    }

    public String getMinInvestment() {
        return minInvestment;
    }

    public void setMinInvestment(String minInvestment) {
        this.minInvestment = minInvestment;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getWealthCoins() {
        return wealthCoins;
    }

    public void setWealthCoins(String wealthCoins) {
        this.wealthCoins = wealthCoins;
    }

    public String getAutoTransferStatus() {
        return autoTransferStatus;
    }

    public void setAutoTransferStatus(String autoTransferStatus) {
        this.autoTransferStatus = autoTransferStatus;
    }

    public String getAnnualrevenue() {
        return annualrevenue;
    }

    public void setAnnualrevenue(String annualrevenue) {
        this.annualrevenue = annualrevenue;
    }

    public String getCumulativerevenue() {
        return cumulativerevenue;
    }

    public void setCumulativerevenue(String cumulativerevenue) {
        this.cumulativerevenue = cumulativerevenue;
    }

    public String getItemStatusName() {
        return itemStatusName;
    }

    public void setItemStatusName(String itemStatusName) {
        this.itemStatusName = itemStatusName;
    }

    public String getAutoTransfer() {
        return autoTransfer;
    }

    public void setAutoTransfer(String autoTransfer) {
        this.autoTransfer = autoTransfer;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getWanyuanRevenue() {
        return wanyuanRevenue;
    }

    public void setWanyuanRevenue(String wanyuanRevenue) {
        this.wanyuanRevenue = wanyuanRevenue;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getAnnualRevenueAdd() {
        return annualRevenueAdd;
    }

    public void setAnnualRevenueAdd(String annualRevenueAdd) {
        this.annualRevenueAdd = annualRevenueAdd;
    }

    public String getHoldingAmount() {
        return holdingAmount;
    }

    public void setHoldingAmount(String holdingAmount) {
        this.holdingAmount = holdingAmount;
    }

    public List<Map<String, String>> getProduct() {
        return product;
    }

    public void setProduct(List<Map<String, String>> product) {
        this.product = product;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Builds a default Gson on every call and parses json into a new instance, without reading or
     * changing this one. A null argument yields null. Malformed JSON, or a mismatch such as an
     * object where a String field expects text, makes Gson throw JsonSyntaxException, which is not
     * caught here.
     */
    @Override
    public InvestEqDetailModel fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, InvestEqDetailModel.class);
    }

    @Override
    public String toJson(InvestEqDetailModel model) {
        return null;
    }
}
