/*
 * Models one list item decoded by Gson from a JSON object. Each upper-case key goes into a String
 * field, and plain getters and setters named after the fields expose it. The class implements
 * neither Serializable nor Parcelable, so it cannot be put into an Intent extra or a Bundle as it
 * stands. Callers must pass its individual values, such as itemId, instead.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Has no declared constructor, so Gson uses the implicit no-argument one before assigning fields.
 * Any key missing from the JSON leaves its field null, and none of the setters check their input.
 */
public class MyFinancialListItemZhaiQuanModel {

    @SerializedName("LOANINFOTYPE")
    private String loanInfoType;

    /**
     * ITEMTYPE and LOANINFOTYPE are separate keys kept in separate fields. Nothing here derives
     * one from the other.
     */
    @SerializedName("ITEMTYPE")
    private String itemType;

    /**
     * The LOANINFOSUBTITLE key is also bound by the investment-row model, so both list models read
     * the same server value under this name.
     */
    @SerializedName("LOANINFOSUBTITLE")
    private String loanInfoSubTitle;

    /**
     * Both URLs are stored exactly as sent. Nothing in this class checks or builds them.
     */
    @SerializedName("ITEMTITLEURL")
    private String itemTitleUrl;

    @SerializedName("ITEMCONTENTURL")
    private String itemContentUrl;

    /**
     * Bound to the plain TIME key. The investment-row model instead reads its time from
     * BIDDINGTIME, so the two models expect differently named time keys.
     */
    @SerializedName("TIME")
    private String time;

    @SerializedName("ITEMID")
    private String itemId;

    @SerializedName("ITEMUNIT")
    private String itemUnit;

    @SerializedName("ITEMLIMIT")
    private String itemLimit;

    @SerializedName("ITEMSTATUSNAME")
    private String itemStatusName;

    /**
     * Share portions, rollout rate and units are kept as text. No conversion or arithmetic happens
     * in this class, so callers parse them and must handle null.
     */
    @SerializedName("ROLLOUTSHAREPORTION")
    private String rolloutSharePortion;

    @SerializedName("ITEMREPAYTYPENAME")
    private String itemRepayTypeName;

    @SerializedName("ROLLOUTRATE")
    private String rolloutRate;

    @SerializedName("ROLLOUTUNIT")
    private String rolloutUnit;

    @SerializedName("TRANSFEREDSHAREPORTION")
    private String transferedShareportion;

    /**
     * ITEMOPERATE is stored as an opaque string. Any meaning given to its values is decided by
     * callers, not here.
     */
    @SerializedName("ITEMOPERATE")
    private String itemOperate;

    @SerializedName("ITEMTITLE")
    private String itemTitle;

    @SerializedName("ITEMSTATUS")
    private String itemStatus;

    public String getLoanInfoSubTitle() {
        return loanInfoSubTitle;
    }

    public void setLoanInfoSubTitle(String loanInfoSubTitle) {
        this.loanInfoSubTitle = loanInfoSubTitle;
    }

    public String getItemTitleUrl() {
        return itemTitleUrl;
    }

    public void setItemTitleUrl(String itemTitleUrl) {
        this.itemTitleUrl = itemTitleUrl;
    }

    public String getItemContentUrl() {
        return itemContentUrl;
    }

    public void setItemContentUrl(String itemContentUrl) {
        this.itemContentUrl = itemContentUrl;
    }

    public String getLoanInfoType() {
        return loanInfoType;
    }

    public void setLoanInfoType(String loanInfoType) {
        this.loanInfoType = loanInfoType;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    public String getItemLimit() {
        return itemLimit;
    }

    public void setItemLimit(String itemLimit) {
        this.itemLimit = itemLimit;
    }

    public String getItemStatusName() {
        return itemStatusName;
    }

    public void setItemStatusName(String itemStatusName) {
        this.itemStatusName = itemStatusName;
    }

    public String getRolloutSharePortion() {
        return rolloutSharePortion;
    }

    public void setRolloutSharePortion(String rolloutSharePortion) {
        this.rolloutSharePortion = rolloutSharePortion;
    }

    public String getRolloutUnit() {
        return rolloutUnit;
    }

    public void setRolloutUnit(String rolloutUnit) {
        this.rolloutUnit = rolloutUnit;
    }

    public String getRolloutRate() {
        return rolloutRate;
    }

    public void setRolloutRate(String rolloutRate) {
        this.rolloutRate = rolloutRate;
    }

    public String getItemRepayTypeName() {
        return itemRepayTypeName;
    }

    public void setItemRepayTypeName(String itemRepayTypeName) {
        this.itemRepayTypeName = itemRepayTypeName;
    }

    public String getItemOperate() {
        return itemOperate;
    }

    public void setItemOperate(String itemOperate) {
        this.itemOperate = itemOperate;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * The accessor keeps the field's spelling, so callers must use getTransferedShareportion and
     * setTransferedShareportion exactly as written.
     */
    public String getTransferedShareportion() {
        return transferedShareportion;
    }

    public void setTransferedShareportion(String transferedShareportion) {
        this.transferedShareportion = transferedShareportion;
    }
}
