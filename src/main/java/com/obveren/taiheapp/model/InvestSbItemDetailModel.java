/*
 * Carries one investment item's detail as received in JSON and lets it travel between Android
 * components as a Parcelable. Gson fills the fields from upper-case keys through @SerializedName,
 * and fromJson on any instance returns a freshly parsed object. writeToParcel and the Parcel
 * constructor form a pair that must write and read the same values in the same order, and CREATOR
 * is how the platform reaches that constructor. The nested repay list and balance detail are not
 * written field by field; each is turned into a JSON string with Gson and parsed back on the way
 * in.
 */
package com.obveren.taiheapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Amounts, rates, limits and dates are kept as the strings the server sends, so no number parsing
 * or rounding happens here. Only itemState and itemRepayDate are ints, and they read as 0 when
 * their key is missing from the JSON.
 */
public class InvestSbItemDetailModel implements Parcelable, BaseModel<InvestSbItemDetailModel> {

    @SerializedName("MININVESTMENT")
    private String mininvestment;
    @SerializedName("ITEMID")
    private String itemId;
    @SerializedName("ITEMCREDITLEVEL")
    private String itemCreditLevel;
    @SerializedName("ITEMTYPENAME")
    private String itemTypeName;
    @SerializedName("RESIDUALAMOUNT")
    private String residualAmount;
    /**
     * Numeric state code; its display text arrives separately in itemStateName, and nothing in
     * this class ties the two together.
     */
    @SerializedName("ITEMSTATE")
    private int itemState;
    @SerializedName("ITEMREPAYDATE")
    private int itemRepayDate;
    @SerializedName("ITEMTITLE")
    private String itemTitle;
    @SerializedName("LOANPERIODUNIT")
    private String loanperiodunit;
    @SerializedName("BIDDINGDATE")
    private String biddingDate;
    @SerializedName("ITEMLIMIT")
    private String itemLimit;
    @SerializedName("HIGNINVESTMONEY")
    private String higNinvestMoney;
    @SerializedName("ITEMPROGRESS")
    private String itemProgress;
    @SerializedName("ITEMREPAYTYPENAME")
    private String itemRepayTypeName;
    @SerializedName("ITEMSTATENAME")
    private String itemStateName;
    @SerializedName("ITEMRATE")
    private String itemRate;
    @SerializedName("ITEMTYPE")
    private String itemType;
    @SerializedName("ITEMSAFEGUARDTYPE")
    private String itemSafeGuardType;
    /**
     * The empty-list initializers only run through ordinary construction. The class has no
     * no-argument constructor, so Gson allocates instances without running them, and a list key
     * absent from the JSON leaves the field null. The Parcel constructor also replaces every list.
     */
    @SerializedName("HISSHOW")
    private List<String> hisShow = new ArrayList<>();
    @SerializedName("BORROWERDETAIL")
    private List<String> borrowerDetail = new ArrayList<>();
    @SerializedName("TBRATE")
    private String tbrate;
    /**
     * Unlike the String lists, this list holds model objects, so the Parcel code ships it as one
     * JSON string instead of using writeStringList.
     */
    @SerializedName("REPAYDETAIL")
    private List<InvestSbAndLzItemRepayModel> repayDetail = new ArrayList<>();
    @SerializedName("CARDETAIL")
    private List<String> carDetail = new ArrayList<>();
    @SerializedName("CURRENTTIME")
    private String currentTime;
    @SerializedName("ITEMREPAYTYPE")
    private String itemRepayType;
    @SerializedName("REWARDS")
    private List<String> rewards = new ArrayList<>();
    @SerializedName("REWARDDESCRIPTION")
    private List<String> rewardDescription = new ArrayList<>();
    @SerializedName("ITEMRESIDUALLIMIT")
    private String itemResidualLimit;
    @SerializedName("ITMEDESCRIPTION")
    private String itmeDescription;
    /**
     * A single nested object, also carried through the Parcel as JSON text; a null value is
     * written as the text "null" and reads back as null.
     */
    @SerializedName("BALANCEDETAIL")
    private InvestSbItemBalanceDetailModel balancedetail;
    @SerializedName("AUTHENTICATIONDETAIL")
    private List<String> authenticationDetail = new ArrayList<>();
    @SerializedName("REPAYAMOUNT")
    private String repayAmount;
    @SerializedName("MONEYSELL")
    private String moneySell;
    @SerializedName("MONEYADDSTR")
    private String moneyAddstr;
    @SerializedName("ITEMAMOUNT")
    private String itemAmount;
    @SerializedName("MONEYADD")
    private String moneyAdd;
    @SerializedName("MONEYADDAMOUNT")
    private String moneyAddAmount;
    @SerializedName("TOTALAMOUNT")
    private String totalAmount;
    @SerializedName("LOANINFOTYPE")
    private String loanInfoType;

    public String getLoanInfoType() {
        return loanInfoType;
    }

    public void setLoanInfoType(String loanInfoType) {
        this.loanInfoType = loanInfoType;
    }

    public String getMininvestment() {
        return mininvestment;
    }

    public void setMininvestment(String mininvestment) {
        this.mininvestment = mininvestment;
    }

    public String getMoneySell() {
        return moneySell;
    }

    public void setMoneySell(String moneySell) {
        this.moneySell = moneySell;
    }

    public String getMoneyAddstr() {
        return moneyAddstr;
    }

    public void setMoneyAddstr(String moneyAddstr) {
        this.moneyAddstr = moneyAddstr;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getMoneyAdd() {
        return moneyAdd;
    }

    public void setMoneyAdd(String moneyAdd) {
        this.moneyAdd = moneyAdd;
    }

    public String getMoneyAddAmount() {
        return moneyAddAmount;
    }

    public void setMoneyAddAmount(String moneyAddAmount) {
        this.moneyAddAmount = moneyAddAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemCreditLevel() {
        return itemCreditLevel;
    }

    public void setItemCreditLevel(String itemCreditLevel) {
        this.itemCreditLevel = itemCreditLevel;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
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

    public int getItemRepayDate() {
        return itemRepayDate;
    }

    public void setItemRepayDate(int itemRepayDate) {
        this.itemRepayDate = itemRepayDate;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getLoanperiodunit() {
        return loanperiodunit;
    }

    public void setLoanperiodunit(String loanperiodunit) {
        this.loanperiodunit = loanperiodunit;
    }

    public String getBiddingDate() {
        return biddingDate;
    }

    public void setBiddingDate(String biddingDate) {
        this.biddingDate = biddingDate;
    }

    public String getItemLimit() {
        return itemLimit;
    }

    public void setItemLimit(String itemLimit) {
        this.itemLimit = itemLimit;
    }

    public String getHigNinvestMoney() {
        return higNinvestMoney;
    }

    public void setHigNinvestMoney(String higNinvestMoney) {
        this.higNinvestMoney = higNinvestMoney;
    }

    public String getItemProgress() {
        return itemProgress;
    }

    public void setItemProgress(String itemProgress) {
        this.itemProgress = itemProgress;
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

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemSafeGuardType() {
        return itemSafeGuardType;
    }

    public void setItemSafeGuardType(String itemSafeGuardType) {
        this.itemSafeGuardType = itemSafeGuardType;
    }

    /**
     * The list getters hand back the stored list itself, so changes a caller makes to it show up
     * in this model.
     */
    public List<String> getHisShow() {
        return hisShow;
    }

    public void setHisShow(List<String> hisShow) {
        this.hisShow = hisShow;
    }

    public List<String> getBorrowerDetail() {
        return borrowerDetail;
    }

    public void setBorrowerDetail(List<String> borrowerDetail) {
        this.borrowerDetail = borrowerDetail;
    }

    public String getTbrate() {
        return tbrate;
    }

    public void setTbrate(String tbrate) {
        this.tbrate = tbrate;
    }

    public List<InvestSbAndLzItemRepayModel> getRepayDetail() {
        return repayDetail;
    }

    public void setRepayDetail(List<InvestSbAndLzItemRepayModel> repayDetail) {
        this.repayDetail = repayDetail;
    }

    public List<String> getCarDetail() {
        return carDetail;
    }

    public void setCarDetail(List<String> carDetail) {
        this.carDetail = carDetail;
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

    public List<String> getRewards() {
        return rewards;
    }

    public void setRewards(List<String> rewards) {
        this.rewards = rewards;
    }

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

    public InvestSbItemBalanceDetailModel getBalancedetail() {
        return balancedetail;
    }

    public void setBalancedetail(InvestSbItemBalanceDetailModel balancedetail) {
        this.balancedetail = balancedetail;
    }

    public List<String> getAuthenticationDetail() {
        return authenticationDetail;
    }

    public void setAuthenticationDetail(List<String> authenticationDetail) {
        this.authenticationDetail = authenticationDetail;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from the bytes writeToParcel produced,
     * and newArray when it needs a typed array of these models.
     */
    public static final Parcelable.Creator<InvestSbItemDetailModel> CREATOR = new Parcelable.Creator<InvestSbItemDetailModel>() {
        @Override
        public InvestSbItemDetailModel createFromParcel(Parcel source) {
            return new InvestSbItemDetailModel(source);
        }

        @Override
        public InvestSbItemDetailModel[] newArray(int size) {
            return new InvestSbItemDetailModel[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them: tbrate first, the two nested
     * objects as JSON text near the end, and loanInfoType last. Moving, adding or dropping a read
     * without the matching write shifts every later value onto the wrong field.
     */
    protected InvestSbItemDetailModel(Parcel in) {
        this.tbrate = in.readString();
        this.mininvestment = in.readString();
        this.itemId = in.readString();
        this.itemCreditLevel = in.readString();
        this.itemTypeName = in.readString();
        this.residualAmount = in.readString();
        this.itemState = in.readInt();
        this.itemRepayDate = in.readInt();
        this.itemTitle = in.readString();
        this.loanperiodunit = in.readString();
        this.biddingDate = in.readString();
        this.itemLimit = in.readString();
        this.higNinvestMoney = in.readString();
        this.itemProgress = in.readString();
        this.itemRepayTypeName = in.readString();
        this.itemStateName = in.readString();
        this.itemRate = in.readString();
        this.itemType = in.readString();
        this.itemSafeGuardType = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a list that
        // was null before parceling is still null afterwards.
        this.hisShow = in.createStringArrayList();
        this.borrowerDetail = in.createStringArrayList();
        this.carDetail = in.createStringArrayList();
        this.currentTime = in.readString();
        this.itemRepayType = in.readString();
        this.rewards = in.createStringArrayList();
        this.rewardDescription = in.createStringArrayList();
        this.itemResidualLimit = in.readString();
        this.itmeDescription = in.readString();
        this.authenticationDetail = in.createStringArrayList();
        this.repayAmount = in.readString();
        this.moneySell=in.readString();
        this.moneyAddstr=in.readString();
        this.itemAmount=in.readString();
        this.moneyAdd=in.readString();
        this.moneyAddAmount=in.readString();
        this.totalAmount=in.readString();
        // The anonymous TypeToken subclass keeps the element type InvestSbAndLzItemRepayModel at
        // runtime; with plain List.class, erasure would hide it and Gson would build maps instead
        // of repay models. For example, a two-entry list written as a JSON array of two objects
        // comes back as a new list of two repay models.
        this.repayDetail = new GsonBuilder().create().fromJson(in.readString(), new TypeToken<List<InvestSbAndLzItemRepayModel>>() {}.getType());
        // Parses the single-object JSON back into a balance model; the text "null" written for a
        // null field yields null here.
        this.balancedetail = new GsonBuilder().create().fromJson(in.readString(), InvestSbItemBalanceDetailModel.class);
        this.loanInfoType = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel puts only strings, string lists and ints into the
        // Parcel, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // tbrate goes first even though it is declared later. The constructor reads it first too,
        // and that shared order, not the declaration order, is the Parcel layout.
        dest.writeString(tbrate);
        dest.writeString(mininvestment);
        dest.writeString(itemId);
        dest.writeString(itemCreditLevel);
        dest.writeString(itemTypeName);
        dest.writeString(residualAmount);
        // itemState and itemRepayDate go out as ints, so the constructor must read them with
        // readInt at these same two positions.
        dest.writeInt(itemState);
        dest.writeInt(itemRepayDate);
        dest.writeString(itemTitle);
        dest.writeString(loanperiodunit);
        dest.writeString(biddingDate);
        dest.writeString(itemLimit);
        dest.writeString(higNinvestMoney);
        dest.writeString(itemProgress);
        dest.writeString(itemRepayTypeName);
        dest.writeString(itemStateName);
        dest.writeString(itemRate);
        dest.writeString(itemType);
        dest.writeString(itemSafeGuardType);
        dest.writeStringList(hisShow);
        dest.writeStringList(borrowerDetail);
        dest.writeStringList(carDetail);
        dest.writeString(currentTime);
        dest.writeString(itemRepayType);
        dest.writeStringList(rewards);
        dest.writeStringList(rewardDescription);
        dest.writeString(itemResidualLimit);
        dest.writeString(itmeDescription);
        dest.writeStringList(authenticationDetail);
        dest.writeString(repayAmount);
        dest.writeString(moneySell);
        dest.writeString(moneyAddstr);
        dest.writeString(itemAmount);
        dest.writeString(moneyAdd);
        dest.writeString(moneyAddAmount);
        dest.writeString(totalAmount);
        // Gson turns the list into a JSON array string, or into "null" for a null list, which the
        // constructor parses back with a TypeToken.
        dest.writeString(new GsonBuilder().create().toJson(repayDetail));
        dest.writeString(new GsonBuilder().create().toJson(balancedetail));
        // Written last to match the final read in the constructor, so no earlier position depends
        // on this value.
        dest.writeString(loanInfoType);
    }

    @Override
    public InvestSbItemDetailModel fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, InvestSbItemDetailModel.class);
    }

    @Override
    public String toJson(InvestSbItemDetailModel entity) {
        return null;
    }
}
