/*
 * Holds one investment item's detail as a JSON object with upper-case keys delivers it, and
 * carries it between Android components as a Parcelable. fromJson builds an instance with Gson,
 * which maps each key onto a field through @SerializedName; keys that are absent leave fields at
 * null, or at 0 for the int fields. The Parcel constructor and writeToParcel move the plain fields
 * one by one in a single fixed order, and then append the nested repayment list and balance object
 * as Gson JSON strings. Most remaining members are plain getters and setters over one field each,
 * so an instance is mutable and callers share whatever it references.
 */
package com.obveren.taiheapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Implements BaseModel typed on itself so that fromJson returns this concrete class; fromJson
 * neither reads nor changes the instance it is called on, so any instance can serve as the entry
 * point.
 */
public class InvestLzDetailModel implements Parcelable,BaseModel<InvestLzDetailModel> {

    /**
     * Kept as the raw text the server sends, like most fields here; nothing in this class parses
     * or validates amounts, rates or dates, so callers must convert them and handle null
     * themselves.
     */
    @SerializedName(value = "MININVESTMENT")
    private String mininvestment;

    public String getMininvestment() {
        return mininvestment;
    }

    public void setMininvestment(String mininvestment) {
        this.mininvestment = mininvestment;
    }

    @SerializedName(value = "LOANINFOTYPE")
    private String loaninfoType;

    public String getLoaninfoType() {
        return loaninfoType;
    }

    public void setLoaninfoType(String loaninfoType) {
        this.loaninfoType = loaninfoType;
    }

    @SerializedName(value = "ITEMSAFEGUARDTYPE")
    private String itemSafeGuardType;
    @SerializedName(value = "MONEYSELL")
    private String moneySell;
    @SerializedName(value = "ITEMID")
    private String itemId;
    @SerializedName(value = "ITEMTYPENAME")
    private String itemTypeName;
    @SerializedName(value = "ORIGINALSUBJECT")
    private String originalSubject;
    @SerializedName(value = "MONEYADD")
    private String moneyAdd;
    @SerializedName(value = "BIDDINGDATE")
    private String biddingDate;
    @SerializedName(value = "FAQ")
    private String FAQ;
    @SerializedName(value = "ITEMREPAYTYPENAME")
    private String itemRepayTypeName;
    @SerializedName(value = "ITEMSTATENAME")
    private String itemStateName;
    @SerializedName(value = "ITEMRATE")
    private String itemRate;
    @SerializedName(value = "TBRATE")
    private String tbrate;
    /**
     * Gson fills this list with InvestSbAndLzItemRepayModel elements. That type is not Parcelable,
     * so the parcel code carries the list as a JSON string rather than field by field.
     */
    @SerializedName(value = "REPAYDETAIL")
    private List<InvestSbAndLzItemRepayModel> repayModels;
    @SerializedName(value = "ITEMCREDITLEVEL")
    private String itemCreditLevel;
    @SerializedName(value = "RESIDUALAMOUNT")
    private String residualAmount;
    /**
     * A primitive int, so an absent ITEMSTATE key leaves 0, and 0 cannot be told apart from a
     * missing state; a value Gson cannot read as an int makes fromJson throw.
     */
    @SerializedName(value = "ITEMSTATE")
    private int itemState;
    @SerializedName(value = "ITEMREPAYDATE")
    private String itemRepayDate;
    @SerializedName(value = "ITEMTITLE")
    private String itemTitle;
    @SerializedName(value = "MONEYADDSTR")
    private String moneyAddStr;
    @SerializedName(value = "CURRENTTIME")
    private String currentTime;
    @SerializedName(value = "ITEMREPAYTYPE")
    private String itemRepayType;
    @SerializedName(value = "LOANPERIODUNIT")
    private String loanperiodunit;
    @SerializedName(value = "ITEMAMOUNT")
    private String itemAmount;
    /**
     * Parcelled with writeStringList and createStringArrayList, which keep a null list null and
     * bring a non-null list back as a new ArrayList with the same strings in the same order.
     */
    @SerializedName(value = "REWARDDESCRIPTION")
    private List<String> rewardDescription;
    @SerializedName(value = "ITEMRESIDUALLIMIT")
    private String itemResidualLimit;
    @SerializedName(value = "ITMEDESCRIPTION")
    private String itmeDescription;
    /**
     * The nested object under BALANCEDETAIL; like repayModels, it goes through a Parcel as JSON
     * because its class is not Parcelable.
     */
    @SerializedName(value = "BALANCEDETAIL")
    private InvestLzItemBalanceDetailModel balanceDetail;
    @SerializedName(value = "PROJECTDESCRIPTION")
    private String projectDescription;
    @SerializedName(value = "TRANSFERINSTRUCTIONS")
    private String transferinStructions;
    @SerializedName(value = "HIGNINVESTMONEY")
    private String higninvestMoney;
    @SerializedName(value = "REPAYAMOUNT")
    private String repayAmount;
    @SerializedName(value = "ORIGINALSUBJECTURL")
    private String originalSubjectUrl;
    @SerializedName(value = "ITEMPROGRESS")
    private String itemProgress;
    @SerializedName(value = "ITEMTYPE")
    private String itemType;
    @SerializedName(value = "MONEYADDAMOUNT")
    private String moneyAddAmount;
    @SerializedName(value = "EXPECTINCOME")
    private String expectinCome;
    @SerializedName(value = "TOTALAMOUNT")
    private String totalAmount;
    /**
     * The Java names differ from the JSON keys: INTERESTCOUPON feeds couponRate and CASHCOUPON
     * feeds couponCash. Both are ints and default to 0 when the key is absent.
     */
    @SerializedName(value = "INTERESTCOUPON")
    private int couponRate;
    @SerializedName(value = "CASHCOUPON")
    private int couponCash;

    @SerializedName(value = "ORIGINALTRANSFERFORMULA")
    private String originalTransferformula;
    @SerializedName(value = "ORIGINALTRANSFERFORMULASTR")
    private String originaltransferformulastr;

    public int getCouponRate() {
        return couponRate;
    }

    public void setCouponRate(int couponRate) {
        this.couponRate = couponRate;
    }

    public int getCouponCash() {
        return couponCash;
    }

    public void setCouponCash(int couponCash) {
        this.couponCash = couponCash;
    }

    public String getItemSafeGuardType() {
        return itemSafeGuardType;
    }

    public void setItemSafeGuardType(String itemSafeGuardType) {
        this.itemSafeGuardType = itemSafeGuardType;
    }

    public String getMoneySell() {
        return moneySell;
    }

    public void setMoneySell(String moneySell) {
        this.moneySell = moneySell;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public String getOriginalSubject() {
        return originalSubject;
    }

    public void setOriginalSubject(String originalSubject) {
        this.originalSubject = originalSubject;
    }

    public String getMoneyAdd() {
        return moneyAdd;
    }

    public void setMoneyAdd(String moneyAdd) {
        this.moneyAdd = moneyAdd;
    }

    public String getBiddingDate() {
        return biddingDate;
    }

    public void setBiddingDate(String biddingDate) {
        this.biddingDate = biddingDate;
    }

    public String getFAQ() {
        return FAQ;
    }

    public void setFAQ(String FAQ) {
        this.FAQ = FAQ;
    }

    public String getItemRepayTypeName() {
        return itemRepayTypeName;
    }

    public void setItemRepayTypeName(String itemRepayTypeName) {
        this.itemRepayTypeName = itemRepayTypeName;
    }

    public String getItemStateName() {
        return itemStateName;
    }

    public void setItemStateName(String itemStateName) {
        this.itemStateName = itemStateName;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String itemRate) {
        this.itemRate = itemRate;
    }

    public String getTbrate() {
        return tbrate;
    }

    public void setTbrate(String tbrate) {
        this.tbrate = tbrate;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this model.
     */
    public List<InvestSbAndLzItemRepayModel> getRepayModels() {
        return repayModels;
    }

    /**
     * Stores the caller's reference as is; later changes the caller makes to that list show
     * through this model.
     */
    public void setRepayModels(List<InvestSbAndLzItemRepayModel> repayModels) {
        this.repayModels = repayModels;
    }

    public String getItemCreditLevel() {
        return itemCreditLevel;
    }

    public void setItemCreditLevel(String itemCreditLevel) {
        this.itemCreditLevel = itemCreditLevel;
    }

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }

    public String getItemRepayDate() {
        return itemRepayDate;
    }

    public void setItemRepayDate(String itemRepayDate) {
        this.itemRepayDate = itemRepayDate;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getMoneyAddStr() {
        return moneyAddStr;
    }

    public void setMoneyAddStr(String moneyAddStr) {
        this.moneyAddStr = moneyAddStr;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getItemRepayType() {
        return itemRepayType;
    }

    public void setItemRepayType(String itemRepayType) {
        this.itemRepayType = itemRepayType;
    }

    public String getLoanperiodunit() {
        return loanperiodunit;
    }

    public void setLoanperiodunit(String loanperiodunit) {
        this.loanperiodunit = loanperiodunit;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    /**
     * Returns the live list, as getRepayModels does, so edits made through it reach this model and
     * anything parcelled from it later.
     */
    public List<String> getRewardDescription() {
        return rewardDescription;
    }

    public void setRewardDescription(List<String> rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public String getItemResidualLimit() {
        return itemResidualLimit;
    }

    public void setItemResidualLimit(String itemResidualLimit) {
        this.itemResidualLimit = itemResidualLimit;
    }

    public String getItmeDescription() {
        return itmeDescription;
    }

    public void setItmeDescription(String itmeDescription) {
        this.itmeDescription = itmeDescription;
    }

    /**
     * Returns the shared nested object; setting its balances through the result changes what this
     * model holds.
     */
    public InvestLzItemBalanceDetailModel getBalanceDetail() {
        return balanceDetail;
    }

    public void setBalanceDetail(InvestLzItemBalanceDetailModel balanceDetail) {
        this.balanceDetail = balanceDetail;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public String getTransferinStructions() {
        return transferinStructions;
    }

    public void setTransferinStructions(String transferinStructions) {
        this.transferinStructions = transferinStructions;
    }

    public String getHigninvestMoney() {
        return higninvestMoney;
    }

    public void setHigninvestMoney(String higninvestMoney) {
        this.higninvestMoney = higninvestMoney;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public String getOriginalSubjectUrl() {
        return originalSubjectUrl;
    }

    public void setOriginalSubjectUrl(String originalSubjectUrl) {
        this.originalSubjectUrl = originalSubjectUrl;
    }

    public String getItemProgress() {
        return itemProgress;
    }

    public void setItemProgress(String itemProgress) {
        this.itemProgress = itemProgress;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getMoneyAddAmount() {
        return moneyAddAmount;
    }

    public void setMoneyAddAmount(String moneyAddAmount) {
        this.moneyAddAmount = moneyAddAmount;
    }

    public String getExpectinCome() {
        return expectinCome;
    }

    public void setExpectinCome(String expectinCome) {
        this.expectinCome = expectinCome;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public InvestLzDetailModel fromJson(String data) {
        // Builds a fresh Gson for each call and returns a new instance; this model is not updated.
        // Since the class has no no-argument constructor, Gson allocates the object without
        // running any constructor. Malformed JSON throws a JsonSyntaxException, and a null input
        // yields null.
        return new GsonBuilder().create().fromJson(data, InvestLzDetailModel.class);
    }

    @Override
    public String toJson(InvestLzDetailModel model) {
        return null;
    }

    public String getOriginalTransferformula() {
        return originalTransferformula;
    }

    public void setOriginalTransferformula(String originalTransferformula) {
        this.originalTransferformula = originalTransferformula;
    }

    public String getOriginaltransferformulastr() {
        return originaltransferformulastr;
    }

    public void setOriginaltransferformulastr(String originaltransferformulastr) {
        this.originaltransferformulastr = originaltransferformulastr;
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field to rebuild
     * instances; newArray only allocates an array whose slots are all null.
     */
    public static final Creator<InvestLzDetailModel> CREATOR = new Creator<InvestLzDetailModel>() {
        @Override
        public InvestLzDetailModel createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which must read values in exactly the
            // order writeToParcel wrote them.
            return new InvestLzDetailModel(in);
        }

        @Override
        public InvestLzDetailModel[] newArray(int size) {
            return new InvestLzDetailModel[size];
        }
    };

    /**
     * Reads positionally, so each line must match the write at the same step in writeToParcel. If
     * a string were written after itemId but not read here, itemTypeName would receive that value
     * and every later field would shift by one, and an int read could land on string data. Any new
     * field needs a matching write and read at the same position.
     */
    protected InvestLzDetailModel(Parcel in) {
        mininvestment = in.readString();
        loaninfoType = in.readString();
        itemSafeGuardType = in.readString();
        moneySell = in.readString();
        itemId = in.readString();
        itemTypeName = in.readString();
        originalSubject = in.readString();
        moneyAdd = in.readString();
        biddingDate = in.readString();
        FAQ = in.readString();
        itemRepayTypeName = in.readString();
        itemStateName = in.readString();
        itemRate = in.readString();
        tbrate = in.readString();
        itemCreditLevel = in.readString();
        residualAmount = in.readString();
        // The only int among the first block of values, read at the same step where writeToParcel
        // calls writeInt(itemState).
        itemState = in.readInt();
        itemRepayDate = in.readString();
        itemTitle = in.readString();
        moneyAddStr = in.readString();
        currentTime = in.readString();
        itemRepayType = in.readString();
        loanperiodunit = in.readString();
        itemAmount = in.readString();
        // The counterpart of writeStringList; a null list written as null is read back as null.
        rewardDescription = in.createStringArrayList();
        itemResidualLimit = in.readString();
        itmeDescription = in.readString();
        projectDescription = in.readString();
        transferinStructions = in.readString();
        higninvestMoney = in.readString();
        repayAmount = in.readString();
        originalSubjectUrl = in.readString();
        itemProgress = in.readString();
        itemType = in.readString();
        moneyAddAmount = in.readString();
        expectinCome = in.readString();
        totalAmount = in.readString();
        originalTransferformula = in.readString();
        originaltransferformulastr = in.readString();
        // The two coupon ints come after the transfer-formula strings on both sides, so this order
        // must stay in step with writeToParcel.
        couponRate = in.readInt();
        couponCash = in.readInt();
        // A TypeToken is needed because List<InvestSbAndLzItemRepayModel> loses its element type
        // at runtime; given a bare List class, Gson would produce generic map objects in place of
        // repay models. The string "null" written for a null list parses back to null.
        repayModels = new GsonBuilder().create().fromJson(in.readString(), new TypeToken<List<InvestSbAndLzItemRepayModel>>() {}.getType());
        // Read last because writeToParcel writes the balance JSON last; a plain class literal is
        // enough here because the type is not generic.
        balanceDetail = new GsonBuilder().create().fromJson(in.readString(), InvestLzItemBalanceDetailModel.class);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the parcel format. The Parcel constructor reads the same
        // sequence, so both methods must change together.
        dest.writeString(mininvestment);
        dest.writeString(loaninfoType);
        dest.writeString(itemSafeGuardType);
        dest.writeString(moneySell);
        dest.writeString(itemId);
        dest.writeString(itemTypeName);
        dest.writeString(originalSubject);
        dest.writeString(moneyAdd);
        dest.writeString(biddingDate);
        dest.writeString(FAQ);
        dest.writeString(itemRepayTypeName);
        dest.writeString(itemStateName);
        dest.writeString(itemRate);
        dest.writeString(tbrate);
        dest.writeString(itemCreditLevel);
        dest.writeString(residualAmount);
        dest.writeInt(itemState);
        dest.writeString(itemRepayDate);
        dest.writeString(itemTitle);
        dest.writeString(moneyAddStr);
        dest.writeString(currentTime);
        dest.writeString(itemRepayType);
        dest.writeString(loanperiodunit);
        dest.writeString(itemAmount);
        // For a null list, writeStringList writes a length of -1, which createStringArrayList
        // turns back into null.
        dest.writeStringList(rewardDescription);
        dest.writeString(itemResidualLimit);
        dest.writeString(itmeDescription);
        dest.writeString(projectDescription);
        dest.writeString(transferinStructions);
        dest.writeString(higninvestMoney);
        dest.writeString(repayAmount);
        dest.writeString(originalSubjectUrl);
        dest.writeString(itemProgress);
        dest.writeString(itemType);
        dest.writeString(moneyAddAmount);
        dest.writeString(expectinCome);
        dest.writeString(totalAmount);
        dest.writeString(originalTransferformula);
        dest.writeString(originaltransferformulastr);
        dest.writeInt(couponRate);
        dest.writeInt(couponCash);
        // Gson serializes a null list as the text "null", and the constructor parses that text
        // back to null, so a missing repayment list stays missing after a round trip.
        dest.writeString(new GsonBuilder().create().toJson(repayModels));
        // Written after the repayment JSON; an absent balanceDetail round-trips as null in the
        // same way.
        dest.writeString(new GsonBuilder().create().toJson(balanceDetail));
    }
}
