/*
 * Holds withdrawal data mapped by Gson from upper-case JSON keys and is Parcelable. Amounts,
 * rates, limits and counts are kept as strings as received; only withdrawFee is a double and
 * withdrawViews an int. Parceling flattens the nested province and city models into their name and
 * code strings, and reading rebuilds both objects from those strings. writeToParcel and the Parcel
 * constructor follow the same sequence: 17 scalar values, then province name, province code, city
 * name and city code.
 */
package com.obveren.base.tmp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model for withdraw info
 *
 */
public class WithDrawDetailModel implements Parcelable {

    /**
     * 可提现额度
     */
    @SerializedName(value = "WITHDRAWABLEAMOUNT")
    private String withdrawableAmount;
    /**
     * 提现金额
     */
    @SerializedName(value = "WITHDRAWAMOUNT")
    private String withdrawAmount;
    /**
     * 手续费率
     */
    @SerializedName(value = "WITHDRAWFEERATE")
    private String withdrawFeeRate;
    /**
     * 单笔金额最小手续费
     */
    @SerializedName(value = "SINGLEMINFEE")
    private String singleMinFee;
    /**
     * 单笔金额最大手续费
     */
    @SerializedName(value = "SINGLEMAXFEE")
    private String singleMaxFee;
    /**
     * 单笔金额最小额度
     */
    @SerializedName(value = "SINGLEMINLIMIT")
    private String singleMinLimit;
    /**
     * 单笔金额最大额度
     */
    @SerializedName(value = "SINGLEMAXLIMIT")
    private String singleMaxLimit;
    /**
     * 手续费标识
     */
    @SerializedName(value = "FEEFLAG")
    private String feeFlag;
    /**
     * 每月免费提现次数
     */
    @SerializedName(value = "FREETIMES")
    private String freeTimes;
    /**
     * 当月剩余免费次数
     */
    @SerializedName(value = "REMAINFREETIMES")
    private String remainFreeTimes;

    /**
     * 提现手续费
     */
    @SerializedName(value = "WITHDRAWFEE")
    private double withdrawFee;
    /**
     * 提现说明
     */
    @SerializedName(value = "WITHDRAWDESCRIPTION")
    private String withdrawDescription;

    /**
     * Stored as a primitive int but exposed through Integer accessors.
     */
    @SerializedName(value = "WITHDRAWVIEWS")
    private int withdrawViews;
    /**
     * 选中的银行卡
     */
    @SerializedName(value = "BANKNAME")
    private String bankName;
    /**
     * 选中的银行卡bankCardId
     */
    @SerializedName(value = "BANKCARDID")
    private String bankCardId;
    /**
     * 提现银行卡支行
     */
    @SerializedName(value = "BANKSUBBRANCH")
    private String bankSubBranch;
    /**
     * 选中的银行卡支行
     */
    @SerializedName(value = "SELECTBANKCARDBRANCH")
    private String selectBankCardBranch;
    /**
     * 选中的银行卡的所属省份
     */
    @SerializedName(value = "BANKPROVINCE")
    private BankProvinceModel bankProvince;
    /**
     * 选中的银行卡的所属城市
     */
    @SerializedName(value = "BANKCITY")
    private BankCityModel bankCity;

    /**
     * Gson uses this no-argument constructor, so fields absent from the JSON keep their Java
     * defaults; province and city stay null unless the JSON supplies them.
     */
    public WithDrawDetailModel() {
        super();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Positions 3 and 4 are a double and an int, so the reader must call readDouble and
        // readInt at exactly those places.
        dest.writeString(this.withdrawDescription);
        dest.writeString(this.withdrawAmount);
        dest.writeDouble(this.withdrawFee);
        dest.writeInt(this.withdrawViews);
        dest.writeString(this.bankName);
        dest.writeString(this.bankCardId);
        dest.writeString(this.bankSubBranch);
        dest.writeString(this.selectBankCardBranch);
        dest.writeString(this.withdrawableAmount);
        dest.writeString(this.withdrawFeeRate);
        dest.writeString(this.singleMinFee);
        dest.writeString(this.singleMaxFee);
        dest.writeString(this.singleMinLimit);
        dest.writeString(this.singleMaxLimit);
        dest.writeString(this.feeFlag);
        dest.writeString(this.freeTimes);
        dest.writeString(this.remainFreeTimes);
        // A null province writes two null strings, and a null city likewise. The slot count stays
        // at four either way, so later values stay aligned.
        dest.writeString(this.bankProvince == null ? null : this.bankProvince.getName());
        dest.writeString(this.bankProvince == null ? null : this.bankProvince.getCode());
        dest.writeString(this.bankCity == null ? null : this.bankCity.getName());
        dest.writeString(this.bankCity == null ? null : this.bankCity.getCode());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR by name; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<WithDrawDetailModel> CREATOR = new Creator<WithDrawDetailModel>() {

        @Override
        public WithDrawDetailModel createFromParcel(final Parcel in) {
            return new WithDrawDetailModel(in);
        }

        @Override
        public WithDrawDetailModel[] newArray(final int size) {
            return new WithDrawDetailModel[size];
        }
    };

    /**
     * Reads the 17 scalars in the same order writeToParcel used before rebuilding the nested
     * models.
     */
    public WithDrawDetailModel(final Parcel in) {
        this.withdrawDescription = in.readString();
        this.withdrawAmount = in.readString();
        this.withdrawFee = in.readDouble();
        this.withdrawViews = in.readInt();
        this.bankName = in.readString();
        this.bankCardId = in.readString();
        this.bankSubBranch = in.readString();
        this.selectBankCardBranch = in.readString();
        this.withdrawableAmount = in.readString();
        this.withdrawFeeRate = in.readString();
        this.singleMinFee = in.readString();
        this.singleMaxFee = in.readString();
        this.singleMinLimit = in.readString();
        this.singleMaxLimit = in.readString();
        this.feeFlag = in.readString();
        this.freeTimes = in.readString();
        this.remainFreeTimes = in.readString();
        // Province and city objects are created on every read, so a model written with a null
        // province comes back with a non-null province whose name and code are null.
        this.bankProvince = new BankProvinceModel();
        this.bankProvince.setName(in.readString());
        this.bankProvince.setCode(in.readString());
        this.bankCity = new BankCityModel();
        this.bankCity.setName(in.readString());
        this.bankCity.setCode(in.readString());
    }

    public String getWithdrawableAmount() {
        return withdrawableAmount;
    }

    public void setWithdrawableAmount(final String withdrawableAmount) {
        this.withdrawableAmount = withdrawableAmount;
    }

    public String getWithdrawFeeRate() {
        return withdrawFeeRate;
    }

    public void setWithdrawFeeRate(final String withdrawFeeRate) {
        this.withdrawFeeRate = withdrawFeeRate;
    }

    public String getSingleMinFee() {
        return singleMinFee;
    }

    public void setSingleMinFee(final String singleMinFee) {
        this.singleMinFee = singleMinFee;
    }

    public String getSingleMaxFee() {
        return singleMaxFee;
    }

    public void setSingleMaxFee(final String singleMaxFee) {
        this.singleMaxFee = singleMaxFee;
    }

    public String getSingleMinLimit() {
        return singleMinLimit;
    }

    public void setSingleMinLimit(final String singleMinLimit) {
        this.singleMinLimit = singleMinLimit;
    }

    public String getSingleMaxLimit() {
        return singleMaxLimit;
    }

    public void setSingleMaxLimit(final String singleMaxLimit) {
        this.singleMaxLimit = singleMaxLimit;
    }

    public String getFeeFlag() {
        return feeFlag;
    }

    public void setFeeFlag(final String feeFlag) {
        this.feeFlag = feeFlag;
    }

    public String getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(final String freeTimes) {
        this.freeTimes = freeTimes;
    }

    public String getRemainFreeTimes() {
        return remainFreeTimes;
    }

    public void setRemainFreeTimes(final String remainFreeTimes) {
        this.remainFreeTimes = remainFreeTimes;
    }

    public String getWithdrawDescription() {
        return withdrawDescription;
    }

    public void setWithdrawDescription(final String withdrawDescription) {
        this.withdrawDescription = withdrawDescription;
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(final String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public double getWithdrawFee() {
        return withdrawFee;
    }

    public void setWithdrawFee(final double withdrawFee) {
        this.withdrawFee = withdrawFee;
    }

    /**
     * Autoboxes the int field, so this never returns null.
     */
    public Integer getWithdrawViews() {
        return withdrawViews;
    }

    /**
     * Passing null fails with a NullPointerException when the value is unboxed into the int field.
     */
    public void setWithdrawViews(final Integer withdrawViews) {
        this.withdrawViews = withdrawViews;
    }

    public BankProvinceModel getBankProvince() {
        return bankProvince;
    }

    /**
     * The reference is stored as given; only its name and code are carried through a parcel.
     */
    public void setBankProvince(final BankProvinceModel bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(final String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(final String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public BankCityModel getBankCity() {
        return bankCity;
    }

    public void setBankCity(final BankCityModel bankCity) {
        this.bankCity = bankCity;
    }

    public String getBankSubBranch() {
        return bankSubBranch;
    }

    public void setBankSubBranch(final String bankSubBranch) {
        this.bankSubBranch = bankSubBranch;
    }

    public String getSelectBankCardBranch() {
        return selectBankCardBranch;
    }

    public void setSelectBankCardBranch(final String selectBankCardBranch) {
        this.selectBankCardBranch = selectBankCardBranch;
    }
}
