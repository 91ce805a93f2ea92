/*
 * A Gson data holder for one object in a response about applying for a debt transfer (债权转让). Each
 * field is a String that Gson fills by reflection from the upper-case JSON key in its
 * @SerializedName, so only those keys matter for parsing and the Java field and accessor names do
 * not. fromJson ignores the instance it is called on and returns a newly built object, so callers
 * must use its return value. The getters and setters only read and write the fields, with no
 * parsing or checks.
 */
package com.obveren.taiheapp.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class MyFinancialListZhaiQuanAssignmentApplyInfoModel implements BaseModel<MyFinancialListZhaiQuanAssignmentApplyInfoModel> {

    /**
     * Amounts, rates, dates and flags are all kept as the raw text sent by the server. A key
     * missing from the JSON leaves its field null, so callers must null-check before converting,
     * for example before parsing the amount as a number.
     */
    @SerializedName("ASSIGNMENTAMOUNT")
    private String assignmentAmount;
    @SerializedName("INVESTMONEY")
    private String investMoney;
    @SerializedName("INVESTID")
    private String investId;
    @SerializedName("ASSIGNMENTRULEURL")
    private String assignmentruleUrl;
    @SerializedName("ITEMRATE")
    private String itemRate;
    @SerializedName("ASSIGNMENTSERVICEURL")
    private String assignmentServiceUrl;
    @SerializedName("ROLLOUTSHAREPORTION")
    private String rollOutSharePortion;
    @SerializedName("ITEMREPAYDATE")
    private String itemRepayDate;
    @SerializedName("ITEMTITLE")
    private String itemTitle;
    @SerializedName("TRANSFERSHAREPORTION")
    private String transfershareportion;
    @SerializedName("PAYTIME")
    private String payTime;
    @SerializedName("FEERATE")
    private String feerate;
    @SerializedName("RESIDUALDATE")
    private String residualDate;
    @SerializedName("MONEYADD")
    private String moneyAdd;
    /**
     * The lower bound is stored as text, like its matching upper bound below. Nothing in this
     * class checks that both are numeric or that the minimum is not greater than the maximum.
     */
    @SerializedName("MONEYADDRANGEMIN")
    private String moneyAddRangemin;
    @SerializedName("MONEYADDRANGEMAX")
    private String moneyAddrangeMax;
    @SerializedName("UNITPRICE")
    private String unitPrice;
    @SerializedName("INVESTAGAIN")
    private String investAgain;
    @SerializedName("ITEMTYPE")
    private String itemType;
    @SerializedName("HOLDDAYS")
    private String holdDays;
    @SerializedName("ITEMTRANSFERTYPE")
    private String itemTransferType;
    @SerializedName("SUBITEMTITLE")
    private String subitemTitle;
    @SerializedName("FASTFEERATE")
    private String fastFeerate;
    @SerializedName("ASSIGNMENTDESCRIPTION")
    private String assignmentDescription;
    /**
     * The flag is stored as a String, not a boolean, so whatever text the server sends for this
     * key is kept unchanged.
     */
    @SerializedName("ISTRANSFERLADDERRATE")
    private String isTransferLadderRate;
    @SerializedName("ITEMID")
    private String itemId;

    public String getInvestAgain() {
        return investAgain;
    }

    public void setInvestAgain(String investAgain) {
        this.investAgain = investAgain;
    }

    /**
     * This accessor is named after the JSON key, not the field. Gson binds to the field, so
     * renaming the accessor does not change parsing, but it does break any callers that use this
     * name.
     */
    public String getISTRANSFERLADDERRATE() {
        return isTransferLadderRate;
    }

    public void setISTRANSFERLADDERRATE(String ISTRANSFERLADDERRATE) {
        this.isTransferLadderRate = ISTRANSFERLADDERRATE;
    }

    /**
     * Like the accessor above, this name follows the JSON key, not the field it returns.
     */
    public String getHOLDDAYS() {
        return holdDays;
    }

    public void setHOLDDAYS(String HOLDDAYS) {
        this.holdDays = HOLDDAYS;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String UNITPRICE) {
        this.unitPrice = UNITPRICE;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String ITEMTYPE) {
        this.itemType = ITEMTYPE;
    }

    public String getSubitemTitle() {
        return subitemTitle;
    }

    public void setSubitemTitle(String SUBITEMTITLE) {
        this.subitemTitle = SUBITEMTITLE;
    }

    public String getFastFeerate() {
        return fastFeerate;
    }

    public void setFastFeerate(String FASTFEERATE) {
        this.fastFeerate = FASTFEERATE;
    }

    public String getItemTransferType() {
        return itemTransferType;
    }

    public void setItemTransferType(String ITEMTRANSFERTYPE) {
        this.itemTransferType = ITEMTRANSFERTYPE;
    }

    public String getAssignmentDescription() {
        return assignmentDescription;
    }

    public void setAssignmentDescription(String ASSIGNMENTDESCRIPTION) {
        this.assignmentDescription = ASSIGNMENTDESCRIPTION;
    }

    public String getMoneyAdd() {
        return moneyAdd;
    }

    public void setMoneyAdd(String MONEYADD) {
        this.moneyAdd = MONEYADD;
    }

    public String getMoneyAddRangemin() {
        return moneyAddRangemin;
    }

    public void setMoneyAddRangemin(String MONEYADDRANGEMIN) {
        this.moneyAddRangemin = MONEYADDRANGEMIN;
    }

    public String getMoneyAddrangeMax() {
        return moneyAddrangeMax;
    }

    public void setMoneyAddrangeMax(String MONEYADDRANGEMAX) {
        this.moneyAddrangeMax = MONEYADDRANGEMAX;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String ITEMID) {
        this.itemId = ITEMID;
    }

    public String getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(String INVESTMONEY) {
        this.investMoney = INVESTMONEY;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String INVESTID) {
        this.investId = INVESTID;
    }

    public String getRollOutSharePortion() {
        return rollOutSharePortion;
    }

    public void setRollOutSharePortion(String ROLLOUTSHAREPORTION) {
        this.rollOutSharePortion = ROLLOUTSHAREPORTION;
    }

    public String getItemRepayDate() {
        return itemRepayDate;
    }

    public void setItemRepayDate(String ITEMREPAYDATE) {
        this.itemRepayDate = ITEMREPAYDATE;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String ITEMTITLE) {
        this.itemTitle = ITEMTITLE;
    }

    public String getAssignmentAmount() {
        return assignmentAmount;
    }

    public void setAssignmentAmount(String ASSIGNMENTAMOUNT) {
        this.assignmentAmount = ASSIGNMENTAMOUNT;
    }

    public String getTransfershareportion() {
        return transfershareportion;
    }

    public void setTransfershareportion(String TRANSFERSHAREPORTION) {
        this.transfershareportion = TRANSFERSHAREPORTION;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String PAYTIME) {
        this.payTime = PAYTIME;
    }

    public String getFeerate() {
        return feerate;
    }

    public void setFeerate(String FEERATE) {
        this.feerate = FEERATE;
    }

    public String getResidualDate() {
        return residualDate;
    }

    public void setResidualDate(String RESIDUALDATE) {
        this.residualDate = RESIDUALDATE;
    }

    public String getAssignmentruleUrl() {
        return assignmentruleUrl;
    }

    public void setAssignmentruleUrl(String ASSIGNMENTRULEURL) {
        this.assignmentruleUrl = ASSIGNMENTRULEURL;
    }

    public String getAssignmentServiceUrl() {
        return assignmentServiceUrl;
    }

    public void setAssignmentServiceUrl(String ASSIGNMENTSERVICEURL) {
        this.assignmentServiceUrl = ASSIGNMENTSERVICEURL;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String ITEMRATE) {
        this.itemRate = ITEMRATE;
    }

    /**
     * A new Gson is created on every call. Malformed JSON throws JsonSyntaxException to the
     * caller, because this method does not catch it as NewCalcListModel does. An empty input
     * string returns null.
     */
    @Override
    public MyFinancialListZhaiQuanAssignmentApplyInfoModel fromJson(String srcString) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(srcString, MyFinancialListZhaiQuanAssignmentApplyInfoModel.class);
    }

    @Override
    public String toJson(MyFinancialListZhaiQuanAssignmentApplyInfoModel object) {
        return null;
    }
}
