/*
 * Holds one tender's details. Gson decodes them from a JSON object and binds its upper-case keys
 * field by field through @SerializedName. The class implements Parcelable so the object can cross
 * Android component boundaries. Data enters through Gson reflection or the setters and leaves
 * through the getters. writeToParcel flattens it, and the Parcel constructor, called from CREATOR,
 * rebuilds it. The code relies on one rule: the constructor must read values in exactly the order,
 * and with the same Parcel methods, that writeToParcel used to write them, and that order is not
 * the order of the field declarations.
 */
package com.obveren.taiheapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class LxTenderDetailsModel<T> implements Parcelable {

    @SerializedName("TRCPRODUCTURL")
    private String trcProductUrl;

    /**
     * Both coupon counts are ints, so unlike the other fields they can never be null. A missing
     * key gives 0, and they are parcelled with writeInt/readInt rather than as strings.
     */
    @SerializedName("CASHCOUPON")
    private int couponCash; //现金券
    @SerializedName("INTERESTCOUPON")
    private int couponRate; //加息券

    @SerializedName("TBRATE")
    private String tbrate;

    @SerializedName("LOANINFOTYPE")
    private String loanInfoType;
    @SerializedName("ITEMREPAYTYPENAME")
    private String itemRepayTypeName;
    @SerializedName("EXPECTINCOME")
    private String expectinCome;
    @SerializedName("LIMITDESCRIPTION")
    private String limitDescription;
    /**
     * Each entry is a string-to-string map taken from a JSON array of objects. The Parcel stores
     * the whole list with writeList, so each map goes through the Parcel's generic value encoding
     * rather than a typed writer.
     */
    @SerializedName("PRODUCTDESCRIPTION")
    private List<HashMap<String, String>> productDescription;
    /**
     * Amounts, balances and limits are kept as the strings the server sends. Nothing in this class
     * parses or computes with them, so callers must do any numeric conversion and handle null
     * first.
     */
    @SerializedName("MININVESTMENT")
    private String minInvestment;

    @SerializedName("AVAILABLEBALANCE")
    private String availableBalance;
    @SerializedName("SHOWIMAGE")
    private String showImage;
    /**
     * Parcelled with writeStringList and restored with createStringArrayList. A null list comes
     * back as null and an empty list as empty.
     */
    @SerializedName("REWARDDESCRIPTION")
    private List<String> rewardDescription;
    @SerializedName("WEALTHCOINS")
    private String wealthCoins;
    @SerializedName("LIMITAMOUNT")
    private String limitAmount;

    @SerializedName("ITEMID")
    private String itemId;
    @SerializedName("ITEMICONURL")
    private String itemIconUrl;
    @SerializedName("ITEMADDRATE")
    private String itemAddrate;
    @SerializedName("ITEMTYPENAME")
    private String itemTypeName;
    @SerializedName("RESIDUALAMOUNT")
    private String residualAmount;
    @SerializedName("ITEMSUBSTATUS")
    private String itemSubstatus;
    @SerializedName("ITEMSTATE")
    private String itemState;
    @SerializedName("ITEMREPAYDATE")
    private String itemRepayDate;
    @SerializedName("ITEMTITLE")
    private String itemTitle;
    @SerializedName("ITEMSUBTITLECOLOR")
    private String itemSubtitleColor;
    @SerializedName("ITEMSUBTITLE")
    private String itemSubTitle;
    @SerializedName("ITEMREPAYPERIODUNIT")
    private String itemRepayPeriodunit;
    @SerializedName("ITEMSTATENAME")
    private String itemStateName;
    @SerializedName("ITEMRATE")
    private String itemRate;
    @SerializedName("ITEMTYPE")
    private String itemType;

    public String getTrcProductUrl() {
        return trcProductUrl;
    }

    public void setTrcProductUrl(String trcProductUrl) {
        this.trcProductUrl = trcProductUrl;
    }

    public int getCouponCash() {
        return couponCash;
    }

    public void setCouponCash(int couponCash) {
        this.couponCash = couponCash;
    }

    public int getCouponRate() {
        return couponRate;
    }

    public void setCouponRate(int couponRate) {
        this.couponRate = couponRate;
    }

    public String getTbrate() {
        return tbrate;
    }

    public void setTbrate(String tbrate) {
        this.tbrate = tbrate;
    }

    public String getLoanInfoType() {
        return loanInfoType;
    }

    public void setLoanInfoType(String loanInfoType) {
        this.loanInfoType = loanInfoType;
    }

    public String getItemRepayTypeName() {
        return itemRepayTypeName;
    }

    public void setItemRepayTypeName(String itemRepayTypeName) {
        this.itemRepayTypeName = itemRepayTypeName;
    }

    public String getExpectinCome() {
        return expectinCome;
    }

    public void setExpectinCome(String expectinCome) {
        this.expectinCome = expectinCome;
    }

    public String getLimitDescription() {
        return limitDescription;
    }

    public void setLimitDescription(String limitDescription) {
        this.limitDescription = limitDescription;
    }

    public List<HashMap<String, String>> getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(List<HashMap<String, String>> productDescription) {
        this.productDescription = productDescription;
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

    public String getShowImage() {
        return showImage;
    }

    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }

    public List<String> getRewardDescription() {
        return rewardDescription;
    }

    public void setRewardDescription(List<String> rewardDescription) {
        this.rewardDescription = rewardDescription;
    }

    public String getWealthCoins() {
        return wealthCoins;
    }

    public void setWealthCoins(String wealthCoins) {
        this.wealthCoins = wealthCoins;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemIconUrl() {
        return itemIconUrl;
    }

    public void setItemIconUrl(String itemIconUrl) {
        this.itemIconUrl = itemIconUrl;
    }

    public String getItemAddrate() {
        return itemAddrate;
    }

    public void setItemAddrate(String itemAddrate) {
        this.itemAddrate = itemAddrate;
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

    public String getItemSubstatus() {
        return itemSubstatus;
    }

    public void setItemSubstatus(String itemSubstatus) {
        this.itemSubstatus = itemSubstatus;
    }

    public String getItemState() {
        return itemState;
    }

    public void setItemState(String itemState) {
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

    public String getItemSubtitleColor() {
        return itemSubtitleColor;
    }

    public void setItemSubtitleColor(String itemSubtitleColor) {
        this.itemSubtitleColor = itemSubtitleColor;
    }

    public String getItemSubTitle() {
        return itemSubTitle;
    }

    public void setItemSubTitle(String itemSubTitle) {
        this.itemSubTitle = itemSubTitle;
    }

    public String getItemRepayPeriodunit() {
        return itemRepayPeriodunit;
    }

    public void setItemRepayPeriodunit(String itemRepayPeriodunit) {
        this.itemRepayPeriodunit = itemRepayPeriodunit;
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

    /**
     * Returns 0 because no field holds a file descriptor, and that is the only content flag
     * describeContents reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read consumes the next
     * value in sequence. Adding, removing or reordering a read here without the same change in
     * writeToParcel shifts every later value into the wrong field or makes a read fail.
     */
    protected LxTenderDetailsModel(Parcel in) {
        itemRepayTypeName = in.readString();
        expectinCome = in.readString();
        limitDescription = in.readString();
        minInvestment = in.readString();
        availableBalance = in.readString();
        showImage = in.readString();
        // Must stay between showImage and wealthCoins, because writeStringList sits at that exact
        // position on the writing side.
        rewardDescription = in.createStringArrayList();
        wealthCoins = in.readString();
        limitAmount = in.readString();
        itemId = in.readString();
        itemIconUrl = in.readString();
        itemAddrate = in.readString();
        itemTypeName = in.readString();
        residualAmount = in.readString();
        itemSubstatus = in.readString();
        itemState = in.readString();
        itemRepayDate = in.readString();
        itemTitle = in.readString();
        itemSubtitleColor = in.readString();
        itemSubTitle = in.readString();
        itemRepayPeriodunit = in.readString();
        itemStateName = in.readString();
        itemRate = in.readString();
        itemType = in.readString();
        // Read couponRate first, then couponCash, mirroring the writer. Both are ints, so swapping
        // them here alone raises no error. A parcel written with couponRate 3 and couponCash 10
        // would come back as couponRate 10 and couponCash 3.
        couponRate = in.readInt();
        couponCash = in.readInt();
        trcProductUrl = in.readString();
        tbrate = in.readString();
        loanInfoType = in.readString();
        // readArrayList takes a class loader for instantiating the unmarshalled values. HashMap's
        // loader is enough here because the maps and their String entries are platform classes.
        // The ArrayList it returns is assigned to the typed field through an unchecked conversion.
        productDescription = in.readArrayList(HashMap.class.getClassLoader());
    }

    /**
     * Writes the string fields first, then the two ints, then the last three strings and the map
     * list, matching the constructor step for step. Appending a new field at the end of both this
     * method and the constructor leaves every existing position unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemRepayTypeName);
        dest.writeString(expectinCome);
        dest.writeString(limitDescription);
        dest.writeString(minInvestment);
        dest.writeString(availableBalance);
        dest.writeString(showImage);
        // Writes the list length followed by each string. A null list is written as a length
        // marker that createStringArrayList turns back into null.
        dest.writeStringList(rewardDescription);
        dest.writeString(wealthCoins);
        dest.writeString(limitAmount);
        dest.writeString(itemId);
        dest.writeString(itemIconUrl);
        dest.writeString(itemAddrate);
        dest.writeString(itemTypeName);
        dest.writeString(residualAmount);
        dest.writeString(itemSubstatus);
        dest.writeString(itemState);
        dest.writeString(itemRepayDate);
        dest.writeString(itemTitle);
        dest.writeString(itemSubtitleColor);
        dest.writeString(itemSubTitle);
        dest.writeString(itemRepayPeriodunit);
        dest.writeString(itemStateName);
        dest.writeString(itemRate);
        dest.writeString(itemType);
        dest.writeInt(couponRate);
        dest.writeInt(couponCash);
        dest.writeString(trcProductUrl);
        dest.writeString(tbrate);
        dest.writeString(loanInfoType);
        // writeList writes the size, then each map through the Parcel's generic value writer. A
        // null list is written as a marker that readArrayList returns as null.
        dest.writeList(productDescription);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR. createFromParcel only delegates to the protected constructor, which does all the
     * reading.
     */
    public static final Creator<LxTenderDetailsModel> CREATOR = new Creator<LxTenderDetailsModel>() {
        @Override
        public LxTenderDetailsModel createFromParcel(Parcel in) {
            return new LxTenderDetailsModel(in);
        }

        @Override
        public LxTenderDetailsModel[] newArray(int size) {
            return new LxTenderDetailsModel[size];
        }
    };
}
