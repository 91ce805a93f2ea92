/*
 * Makes one tender's data passable through Android Parcels, with Gson @SerializedName keys on the
 * same fields. writeToParcel writes the fourteen fields in a fixed order, and the protected Parcel
 * constructor, which CREATOR calls, reads them back in that same order. Apart from investMoney, a
 * double, every value is a string, and no field is checked or converted.
 */
package com.obveren.taiheapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvestEqTenderModel implements Parcelable {

    /**
     * Android looks up this public static field by the name CREATOR to rebuild objects from a
     * Parcel. createFromParcel delegates to the Parcel constructor, and newArray returns a typed
     * array of nulls of the requested size.
     */
    public static final Creator<InvestEqTenderModel> CREATOR = new Creator<InvestEqTenderModel>() {
        @Override
        public InvestEqTenderModel createFromParcel(Parcel source) {
            return new InvestEqTenderModel(source);
        }

        @Override
        public InvestEqTenderModel[] newArray(int size) {
            return new InvestEqTenderModel[size];
        }
    };
    @SerializedName("ITEMID")
    private String itemId;
    /**
     * investMoney is the only numeric field, so an absent INVESTMONEY key leaves it at 0.0 rather
     * than null.
     */
    @SerializedName("INVESTMONEY")
    private double investMoney;
    @SerializedName("INVESTID")
    private String investId;
    @SerializedName("USEDTB")
    private String usedtb;
    @SerializedName("USEDBANK")
    private String usedBank;
    @SerializedName("ITEMTITLE")
    private String itemTitle;
    @SerializedName("BANKCARDID")
    private String bankCardId;
    @SerializedName("AVAILABLETB")
    private String availabletb;
    @SerializedName("DISCOUNTMONEY")
    private String discountMoney;
    @SerializedName("AVABAL")
    private String avabal;
    @SerializedName("EXPECTINCOME")
    private String expectincome;
    @SerializedName("BANKNAME")
    private String bankName;
    @SerializedName("RECHARGEFEERATE")
    private String rechargeFeerate;
    @SerializedName("ITEMRATE")
    private String itemrate;

    /**
     * Reads in exactly the order writeToParcel writes: itemId, then the double investMoney, then
     * twelve strings. Parcel values carry no names, so inserting or removing a field in only one
     * of the two methods shifts every later read. For example, adding a string before investMoney
     * here would make readDouble consume the data written for a string.
     */
    protected InvestEqTenderModel(Parcel in) {
        itemId = in.readString();
        investMoney = in.readDouble();
        investId = in.readString();
        usedtb = in.readString();
        usedBank = in.readString();
        itemTitle = in.readString();
        bankCardId = in.readString();
        availabletb = in.readString();
        discountMoney = in.readString();
        avabal = in.readString();
        expectincome = in.readString();
        bankName = in.readString();
        rechargeFeerate = in.readString();
        itemrate = in.readString();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public double getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(double investMoney) {
        this.investMoney = investMoney;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getUsedtb() {
        return usedtb;
    }

    public void setUsedtb(String usedtb) {
        this.usedtb = usedtb;
    }

    public String getUsedBank() {
        return usedBank;
    }

    public void setUsedBank(String usedBank) {
        this.usedBank = usedBank;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getAvailabletb() {
        return availabletb;
    }

    public void setAvailabletb(String availabletb) {
        this.availabletb = availabletb;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getAvabal() {
        return avabal;
    }

    public void setAvabal(String avabal) {
        this.avabal = avabal;
    }

    public String getExpectincome() {
        return expectincome;
    }

    public void setExpectincome(String expectincome) {
        this.expectincome = expectincome;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getRechargeFeerate() {
        return rechargeFeerate;
    }

    public void setRechargeFeerate(String rechargeFeerate) {
        this.rechargeFeerate = rechargeFeerate;
    }

    public String getItemrate() {
        return itemrate;
    }

    public void setItemrate(String itemrate) {
        this.itemrate = itemrate;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. A null string is written as null and comes back as null from readString
     * in the constructor. Adding a field means adding a write here and a read at the same position
     * in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeDouble(this.investMoney);
        dest.writeString(this.investId);
        dest.writeString(this.usedtb);
        dest.writeString(this.usedBank);
        dest.writeString(this.itemTitle);
        dest.writeString(this.bankCardId);
        dest.writeString(this.availabletb);
        dest.writeString(this.discountMoney);
        dest.writeString(this.avabal);
        dest.writeString(this.expectincome);
        dest.writeString(this.bankName);
        dest.writeString(this.rechargeFeerate);
        dest.writeString(this.itemrate);
    }
}
