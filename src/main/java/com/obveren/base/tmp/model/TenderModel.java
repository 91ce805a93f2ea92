/*
 * Gson-mapped investment order data that is also Parcelable. Its fields come from upper-case JSON
 * keys. expectTb is declared Object, so Gson keeps whatever JSON type arrives: a number becomes a
 * Double and a string a String. getExpectTb() turns that value into an int through its text form.
 * writeToParcel and the Parcel constructor handle the same 24 values in the same order and with
 * the same types, so a new field has to go into both at the same position.
 */
package com.obveren.base.tmp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.obveren.base.utils.MoneyUtils;

/**
 * 投资model
 *
 */
public class TenderModel implements Parcelable {

    /**
     * 双乾标识
     */
    @SerializedName(value = "LOANINFOTYPE")
    private String loanInfoType;
    /**
     * 标ID
     */
    @SerializedName(value = "ITEMID")
    private String itemId;
    /**
     * 红包金额
     */
    @SerializedName(value = "DISCOUNTMONEY")
    private String discountMoney;
    /**
     * 投资ID
     */
    @SerializedName(value = "INVESTID")
    private String investId;
    /**
     * 投资人冻结资金
     */
    @SerializedName(value = "EAVABAL")
    private String eavaBal;
    /**
     * 可用的泰币数
     */
    @SerializedName(value = "AVAILABLETB")
    private String availableTb;
    /**
     * 已经使用泰币数
     */
    @SerializedName(value = "USEDTB")
    private String usedTb;
    /**
     * 还款日期
     */
    @SerializedName(value = "ITEMREPAYDATE")
    private String itemRepayDate;
    /**
     * 标题
     */
    @SerializedName(value = "ITEMTITLE")
    private String itemTitle;
    /**
     * 利率
     */
    @SerializedName(value = "ITEMRATE")
    private double itemRate;
    /**
     * 投资金额
     */
    @SerializedName(value = "INVESTMONEY")
    private double investMoney;
    /**
     * 投资人总资金
     */
    @SerializedName(value = "AVABAL")
    private double avaBal;
    /**
     * 预期收益
     */
    @SerializedName(value = "EXPECTINCOME")
    private double expectIncome;
    /**
     * 预期泰币
     */
    @SerializedName(value = "EXPECTTB")
    private Object expectTb;
    /**
     * 转让本金
     */
    @SerializedName(value = "MONEYSELL")
    private String moneySell;
    /**
     * 转让份额
     */
    @SerializedName(value = "TRANSFERSHARE")
    private String transferShare;
    /**
     * 加息券CID
     */
    @SerializedName(value = "INTERESTCOUPON")
    private int interestCoupon;
    /**
     * 现金券CID
     */
    @SerializedName(value = "CASHCOUPON")
    private int cashCoupon;
    /**
     * 标种
     */
    @SerializedName(value = "CODE")
    private String code;
    /**
     * 标期
     */
    @SerializedName(value = "ITEMDAYS")
    private String itemDays;

    /**
     * Carried through the parcel right after loanInfoType, even though it is declared later here.
     */
    @SerializedName(value = "TRCPRODUCTNAME")
    private String trcProductName;
    /**
     * 状态（复投：1 可直接支付）
     */
    @SerializedName(value = "STATUS")
    private int status;
    /**
     * 类型（复投：1 不使用优惠券）
     */
    @SerializedName(value = "TYPE")
    private int type;
    /**
     * 复投类型
     */
    @SerializedName(value = "REBIDTYPE")
    private String rebidType;

    /**
     * status, type and rebidType have getters but no setters; only Gson or the Parcel constructor
     * fill them.
     */
    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getRebidType() {
        return rebidType;
    }

    /**
     * Gson uses this no-argument constructor, so fields absent from the JSON keep their Java
     * defaults.
     */
    public TenderModel() {
        super();
    }

    public String getItemDays() {
        return itemDays;
    }

    public void setItemDays(String itemDays) {
        this.itemDays = itemDays;
    }

    public String getTrcProductName() {
        return trcProductName;
    }

    public void setTrcProductName(String trcProductName) {
        this.trcProductName = trcProductName;
    }

    public int getInterestCoupon() {
        return interestCoupon;
    }

    public void setInterestCoupon(int interestCoupon) {
        this.interestCoupon = interestCoupon;
    }

    public int getCashCoupon() {
        return cashCoupon;
    }

    public void setCashCoupon(int cashCoupon) {
        this.cashCoupon = cashCoupon;
    }

    public String getLoanInfoType() {
        return loanInfoType;
    }

    public void setLoanInfoType(String loanInfoType) {
        this.loanInfoType = loanInfoType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMoneySell() {
        return moneySell;
    }

    public void setMoneySell(String moneySell) {
        this.moneySell = moneySell;
    }

    public String getTransferShare() {
        return transferShare;
    }

    public void setTransferShare(String transferShare) {
        this.transferShare = transferShare;
    }

    /**
     * 标ID
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    /**
     * 投资金额
     */
    public double getInvestMoney() {
        return investMoney;
    }

    public void setInvestMoney(double investMoney) {
        this.investMoney = investMoney;
    }

    /**
     * 投资人总资金
     */
    public double getAvaBal() {
        return avaBal;
    }

    public void setAvaBal(double avaBal) {
        this.avaBal = avaBal;
    }

    /**
     * 预期收益
     */
    public double getExpectIncome() {
        return expectIncome;
    }

    public void setExpectIncome(double expectIncome) {
        this.expectIncome = expectIncome;
    }

    public String getInvestId() {
        return investId;
    }

    public void setInvestId(String investId) {
        this.investId = investId;
    }

    public String getEavaBal() {
        return eavaBal;
    }

    public void setEavaBal(String eavaBal) {
        this.eavaBal = eavaBal;
    }

    public int getExpectTb() {
        return (int) MoneyUtils.toDouble(String.valueOf(expectTb));
    }

    /**
     * Stores a boxed Integer; its text form "5" reads back through getExpectTb() as 5.
     */
    public void setExpectTb(int expectTb) {
        this.expectTb = expectTb;
    }

    public String getUsedTb() {
        return usedTb;
    }

    public void setUsedTb(String usedTb) {
        this.usedTb = usedTb;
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

    public double getItemRate() {
        return itemRate;
    }

    public void setItemRate(double itemRate) {
        this.itemRate = itemRate;
    }

    public String getAvailableTb() {
        return availableTb;
    }

    public void setAvailableTb(String availableTb) {
        this.availableTb = availableTb;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in TenderModel(Parcel): trcProductName is
        // second and code is last, unlike the order of the field declarations.
        dest.writeString(this.loanInfoType);
        dest.writeString(this.trcProductName);
        dest.writeString(this.itemId);
        dest.writeString(this.discountMoney);
        dest.writeString(this.investId);
        dest.writeString(this.eavaBal);
        dest.writeString(this.availableTb);
        dest.writeString(this.usedTb);
        dest.writeString(this.itemRepayDate);
        dest.writeString(this.itemTitle);
        dest.writeDouble(this.itemRate);
        dest.writeDouble(this.investMoney);
        dest.writeDouble(this.avaBal);
        dest.writeDouble(this.expectIncome);
        // Written as a double taken from getExpectTb(), so only the truncated whole value is
        // carried. A JSON value of 12.7 is written as 12.0, read back as a Double 12.0, and
        // getExpectTb() still returns 12.
        dest.writeDouble(this.getExpectTb());
        dest.writeString(this.moneySell);
        dest.writeString(this.transferShare);
        dest.writeInt(this.interestCoupon);
        dest.writeInt(this.cashCoupon);
        dest.writeString(this.itemDays);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.rebidType);
        dest.writeString(this.code);
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field by name; it rebuilds instances
     * through the Parcel constructor.
     */
    public static final Creator<TenderModel> CREATOR = new Creator<TenderModel>() {
        public TenderModel createFromParcel(Parcel source) {
            return new TenderModel(source);
        }

        public TenderModel[] newArray(int size) {
            return new TenderModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; reading one value with the wrong type or
     * position would shift every later value.
     */
    public TenderModel(Parcel in) {
        this.loanInfoType = in.readString();
        this.trcProductName = in.readString();
        this.itemId = in.readString();
        this.discountMoney = in.readString();
        this.investId = in.readString();
        this.eavaBal = in.readString();
        this.availableTb = in.readString();
        this.usedTb = in.readString();
        this.itemRepayDate = in.readString();
        this.itemTitle = in.readString();
        this.itemRate = in.readDouble();
        this.investMoney = in.readDouble();
        this.avaBal = in.readDouble();
        this.expectIncome = in.readDouble();
        // readDouble boxes into a Double held in the Object field, which getExpectTb() handles
        // like any other type.
        this.expectTb = in.readDouble();
        this.moneySell = in.readString();
        this.transferShare = in.readString();
        this.interestCoupon = in.readInt();
        this.cashCoupon = in.readInt();
        this.itemDays = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.rebidType = in.readString();
        this.code = in.readString();
    }
}
