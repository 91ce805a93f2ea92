/*
 * Holds one investment item record that Gson fills from upper-case JSON keys through the
 * @SerializedName annotations, and that Android can pass between components as a Parcelable. The
 * accessors only store and return field values and do no parsing, so numeric-looking values such
 * as rates and amounts stay as strings. The Parcel constructor rebuilds an instance from what
 * writeToParcel wrote, and CREATOR is how Android reaches that constructor. Those two methods must
 * read and write the same fields in the same order with matching types, or every value after the
 * first mismatch lands in the wrong field.
 */
package com.obveren.taiheapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The only declared constructor is the protected Parcel one, so there is no public no-argument
 * constructor. Fields therefore get their values either from Gson or from a Parcel.
 */
public class InvestIcAndUxListModel<T> implements Parcelable {

    /**
     * Gson maps the INTERESTCOUPON key here as an int. If the key is absent from the JSON, the
     * field keeps its default of 0.
     */
    @SerializedName(value = "INTERESTCOUPON")
    private int couponRate;
    @SerializedName(value = "CASHCOUPON")
    private int couponCash;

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

    /**
     * TBRATE stays null when the key is missing, and a null string also survives the Parcel round
     * trip as null.
     */
    @SerializedName(value = "TBRATE")
    private String tbrate;

    public String getTbrate() {
        return tbrate;
    }

    public void setTbrate(String tbrate) {
        this.tbrate = tbrate;
    }
    @SerializedName(value = "LOANINFOTYPE")
    private String loanInfoType;

    public String getLoanInfoType() {
        return loanInfoType;
    }

    public void setLoanInfoType(String loanInfoType) {
        this.loanInfoType = loanInfoType;
    }

    @SerializedName(value = "ITEMREPAYTYPENAME")
    private String itemRepayTypeName;

    @SerializedName(value = "EXPECTINCOME")
    private String expectinCome;

    @SerializedName(value = "LIMITDESCRIPTION")
    private String limitDescription;

    /**
     * Each element is one string-to-string map taken from a JSON array of objects. Gson builds
     * HashMap instances here because that is the declared element type.
     */
    @SerializedName(value = "PRODUCTDESCRIPTION")
    private List<HashMap<String,String>> productDescription;

    @SerializedName(value = "MININVESTMENT")
    private String mininvestMent;

    @SerializedName(value = "AVAILABLEBALANCE")
    private String availableBalance;

    @SerializedName(value = "SHOWIMAGE")
    private String showImage;

    /**
     * A JSON array of strings. writeStringList and createStringArrayList carry a null list across
     * a Parcel as null and keep the element order.
     */
    @SerializedName(value = "REWARDDESCRIPTION")
    private List<String> rewardDescription;
    @SerializedName(value = "WEALTHCOINS")
    private String wealthCoins;
    @SerializedName(value = "LIMITAMOUNT")
    private String limitAmount;
    @SerializedName(value = "ITEMID")
    private String itemId;
    @SerializedName(value = "ITEMICONURL")
    private String itemIconUrl;
    @SerializedName(value = "ITEMADDRATE")
    private String itemAddrate;
    @SerializedName(value = "ITEMTYPENAME")
    private String itemTypeName;
    @SerializedName(value = "RESIDUALAMOUNT")
    private String residualAmount;
    @SerializedName(value = "ITEMSUBSTATUS")
    private String itemSubstatus;
    @SerializedName(value = "ITEMSTATE")
    private String itemStaet;
    @SerializedName(value = "ITEMREPAYDATE")
    private String itemRepayDate;
    @SerializedName(value = "ITEMTITLE")
    private String itemTitLe;
    @SerializedName(value = "ITEMSUBTITLECOLOR")
    private String itemSubtitleColor;
    @SerializedName(value = "ITEMSUBTITLE")
    private String itemSubTitle;
    @SerializedName(value = "ITEMREPAYPERIODUNIT")
    private String itemRepayPeriodunit;
    @SerializedName(value = "ITEMSTATENAME")
    private String itemStateName;
    @SerializedName(value = "ITEMRATE")
    private String itemRate;
    @SerializedName(value = "ITEMTYPE")
    private String itemType;
    /**
     * The accessors from here down hand back and replace the stored references directly. A list
     * returned by a getter is therefore the same list the model holds, and changes to it show up
     * in the model.
     */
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

    public List<HashMap<String,String>>getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(List<HashMap<String,String>> productDescription) {
        this.productDescription = productDescription;
    }

    public String getMininvestMent() {
        return mininvestMent;
    }

    public void setMininvestMent(String mininvestMent) {
        this.mininvestMent = mininvestMent;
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

    public String getItemStaet() {
        return itemStaet;
    }

    public void setItemStaet(String itemStaet) {
        this.itemStaet = itemStaet;
    }

    public String getItemRepayDate() {
        return itemRepayDate;
    }

    public void setItemRepayDate(String itemRepayDate) {
        this.itemRepayDate = itemRepayDate;
    }

    public String getItemTitLe() {
        return itemTitLe;
    }

    public void setItemTitLe(String itemTitLe) {
        this.itemTitLe = itemTitLe;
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
     * Android finds this public static field by reflection when it unparcels an instance.
     * createFromParcel delegates to the protected constructor. newArray only allocates an array of
     * the requested size, and every slot in it is null.
     */
    public static final Creator<InvestIcAndUxListModel> CREATOR = new Creator<InvestIcAndUxListModel>() {
        @Override
        public InvestIcAndUxListModel createFromParcel(Parcel in) {
            return new InvestIcAndUxListModel(in);
        }

        @Override
        public InvestIcAndUxListModel[] newArray(int size) {
            return new InvestIcAndUxListModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor or other special object that would need a
     * content flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads 25 strings, 2 ints and 2 lists in exactly the order writeToParcel writes them. The
     * coupon ints come after itemType here, not in the order the fields are declared. Moving or
     * adding a read on only one side shifts every later value into the wrong field, or throws when
     * a list read meets string data.
     */
    protected InvestIcAndUxListModel(Parcel in) {
        itemRepayTypeName=in.readString();
        expectinCome=in.readString();
        limitDescription=in.readString();
        mininvestMent=in.readString();
        availableBalance=in.readString();
        showImage=in.readString();
        // Must pair with writeStringList on the write side. Reading this slot with readString
        // would misread the length prefix and every field after it.
        rewardDescription=in.createStringArrayList();
        wealthCoins=in.readString();
        limitAmount=in.readString();
       itemId= in.readString();
       itemIconUrl= in.readString();
       itemAddrate= in.readString();
       itemTypeName= in.readString();
       residualAmount= in.readString();
       itemSubstatus= in.readString();
       itemStaet= in.readString();
       itemRepayDate= in.readString();
       itemTitLe= in.readString();
       itemSubtitleColor= in.readString();
       itemSubTitle= in.readString();
       itemRepayPeriodunit= in.readString();
       itemStateName= in.readString();
       itemRate= in.readString();
       itemType= in.readString();
         // Both coupon values are ints. If these two reads were swapped, nothing would fail, but
         // the rate and cash values would silently trade places.
         couponRate =in.readInt();
         couponCash =in.readInt();
        // tbrate and loanInfoType follow the two ints on both sides. They must stay after them,
        // and in this order.
        tbrate = in.readString();
        loanInfoType = in.readString();
        // Each element was written by writeList as a generic Map value and comes back as a HashMap
        // of strings. HashMap's class loader is enough because the maps hold only framework types.
        // A null list, written as a -1 length, is read back as null.
        productDescription = in.readArrayList(HashMap.class.getClassLoader());

    }

    /**
     * Ignores flags and writes every field unconditionally. The write order here is the contract
     * the Parcel constructor reads against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemRepayTypeName);
       dest.writeString(expectinCome);
       dest.writeString(limitDescription);
       dest.writeString(mininvestMent);
       dest.writeString(availableBalance);
       dest.writeString(showImage);
        // Written as a string list so that createStringArrayList can restore it. A null list is
        // marked by a -1 length rather than skipped, which keeps later fields aligned.
        dest.writeStringList(rewardDescription);
       dest.writeString(wealthCoins);
      dest.writeString(limitAmount);
      dest.writeString(itemId);
       dest.writeString(itemIconUrl);
       dest.writeString(itemAddrate);
       dest.writeString(itemTypeName);
       dest.writeString(residualAmount);
       dest.writeString(itemSubstatus);
       dest.writeString(itemStaet);
       dest.writeString(itemRepayDate);
       dest.writeString(itemTitLe);
       dest.writeString(itemSubtitleColor);
       dest.writeString(itemSubTitle);
       dest.writeString(itemRepayPeriodunit);
       dest.writeString(itemStateName);
       dest.writeString(itemRate);
       dest.writeString(itemType);
       // The coupon ints sit after itemType in the stream, matching the constructor's reads. Any
       // reorder must be applied on both sides.
       dest.writeInt(couponRate);
       dest.writeInt(couponCash);
       dest.writeString(tbrate);
       dest.writeString(loanInfoType);
       // writeList stores each map through writeValue with a type tag, so readArrayList can
       // restore it without knowing the element type. This must stay the last write, because the
       // constructor reads this list last.
       dest.writeList(productDescription);


    }

}
