/*
 * Holds the signed-in user's profile strings, status ints and the two long balances diamond and
 * coupon. Gson binds them from JSON, and the class carries them between Android components as a
 * Parcelable. Each field is tied to a JSON key by its @SerializedName and exposed through a getter
 * and setter with no checks or conversion, so dates, grades and counts stay strings exactly as
 * received. The Parcel constructor and writeToParcel work as a pair that must keep the same field
 * order and the same read and write types, since a Parcel stores values by position only.
 */
package com.synono.bizlive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only the no-argument constructor and the Parcel constructor exist, so an instance starts empty
 * and is filled by Gson or setters, or is rebuilt from a Parcel through CREATOR.
 */
public class CurrentUserInfoModel implements Parcelable {

    @Expose
    @SerializedName("anchorGrade")
    private String anchorGrade;
    /**
     * The status, type and sex values are kept as raw ints that nothing here maps to meanings, and
     * a missing JSON key leaves them at 0.
     */
    @Expose
    @SerializedName("anchorStatus")
    private int anchorStatus;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("backPhoto")
    private String backPhoto;
    @Expose
    @SerializedName("birthday")
    private String birthday;
    @Expose
    @SerializedName("certifyStatus")
    private int certifyStatus;
    @Expose
    @SerializedName("createDate")
    private String createDate;
    @Expose
    @SerializedName("frontalPhoto")
    private String frontalPhoto;
    @Expose
    @SerializedName("idCardNo")
    private String idCardNo;
    @Expose
    @SerializedName("lockCount")
    private String lockCount;
    @Expose
    @SerializedName("nickName")
    private String nickName;
    @Expose
    @SerializedName("openDate")
    private String openDate;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("realName")
    private String realName;
    @Expose
    @SerializedName("registerDate")
    private String registerDate;
    @Expose
    @SerializedName("sex")
    private int sex;
    @Expose
    @SerializedName("signature")
    private String signature;
    @Expose
    @SerializedName("updateDate")
    private String updateDate;
    @Expose
    @SerializedName("userGrade")
    private String userGrade;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("userNo")
    private String userNo;
    @Expose
    @SerializedName("userStatus")
    private int userStatus;
    @Expose
    @SerializedName("userType")
    private int userType;
    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("imToken")
    private String imToken;
    /**
     * Gson uses the no-argument constructor when one exists, so an absent "diamond" key leaves
     * this initial 0 in place; coupon below behaves the same way.
     */
    @Expose
    @SerializedName("diamond")
    private long diamond = 0L;
    @Expose
    @SerializedName("cashRatio")
    private String cashRatio;
    @Expose
    @SerializedName("coupon")
    private long  coupon = 0L;
    @Expose
    @SerializedName("money")
    private String money;
    @Expose
    @SerializedName("imUserId")
    private String imUserId;


    /**
     * Accessors are pass-throughs: setters accept null or any value, and getters return the stored
     * reference unchanged.
     */
    public String getAnchorGrade() {
        return anchorGrade;
    }

    public void setAnchorGrade(String anchorGrade) {
        this.anchorGrade = anchorGrade;
    }

    public int getAnchorStatus() {
        return anchorStatus;
    }

    public void setAnchorStatus(int anchorStatus) {
        this.anchorStatus = anchorStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackPhoto() {
        return backPhoto;
    }

    public void setBackPhoto(String backPhoto) {
        this.backPhoto = backPhoto;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCertifyStatus() {
        return certifyStatus;
    }

    public void setCertifyStatus(int certifyStatus) {
        this.certifyStatus = certifyStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFrontalPhoto() {
        return frontalPhoto;
    }

    public void setFrontalPhoto(String frontalPhoto) {
        this.frontalPhoto = frontalPhoto;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getLockCount() {
        return lockCount;
    }

    public void setLockCount(String lockCount) {
        this.lockCount = lockCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public String getCashRatio() {
        return cashRatio;
    }

    public void setCashRatio(String cashRatio) {
        this.cashRatio = cashRatio;
    }

    public long getCoupon() {
        return coupon;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public CurrentUserInfoModel() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, with a matching type
     * for each: readInt for the five int fields, readLong for diamond and coupon, and readString
     * for the rest. Adding, removing or moving a field on only one side shifts every later value
     * into the wrong field, so both methods must always be changed together.
     */
    protected CurrentUserInfoModel(Parcel in) {
        // A String written as null by writeString comes back as null from readString, so fields
        // that were never set survive the round trip.
        this.anchorGrade = in.readString();
        this.anchorStatus = in.readInt();
        this.avatar = in.readString();
        this.backPhoto = in.readString();
        this.birthday = in.readString();
        this.certifyStatus = in.readInt();
        this.createDate = in.readString();
        this.frontalPhoto = in.readString();
        this.idCardNo = in.readString();
        this.lockCount = in.readString();
        this.nickName = in.readString();
        this.openDate = in.readString();
        this.phone = in.readString();
        this.realName = in.readString();
        this.registerDate = in.readString();
        this.sex = in.readInt();
        this.signature = in.readString();
        this.updateDate = in.readString();
        this.userGrade = in.readString();
        this.userId = in.readString();
        this.userNo = in.readString();
        this.userStatus = in.readInt();
        this.userType = in.readInt();
        this.version = in.readString();
        this.imToken = in.readString();
        // diamond and coupon are longs on both sides, and reading either with readInt would leave
        // every string after it misaligned.
        this.diamond = in.readLong();
        this.cashRatio = in.readString();
        this.coupon = in.readLong();
        this.money = in.readString();
        this.imUserId = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling.
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an array of nulls for typed-array reads.
     */
    public static final Creator<CurrentUserInfoModel> CREATOR = new Creator<CurrentUserInfoModel>() {
        @Override
        public CurrentUserInfoModel createFromParcel(Parcel source) {
            return new CurrentUserInfoModel(source);
        }

        @Override
        public CurrentUserInfoModel[] newArray(int size) {
            return new CurrentUserInfoModel[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor, which is the only content this value
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, and the Parcel constructor mirrors that order line
     * for line. flags is never read, so the output is the same whatever flag bits are passed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.anchorGrade);
        dest.writeInt(this.anchorStatus);
        dest.writeString(this.avatar);
        dest.writeString(this.backPhoto);
        dest.writeString(this.birthday);
        dest.writeInt(this.certifyStatus);
        dest.writeString(this.createDate);
        dest.writeString(this.frontalPhoto);
        dest.writeString(this.idCardNo);
        dest.writeString(this.lockCount);
        dest.writeString(this.nickName);
        dest.writeString(this.openDate);
        dest.writeString(this.phone);
        dest.writeString(this.realName);
        dest.writeString(this.registerDate);
        dest.writeInt(this.sex);
        dest.writeString(this.signature);
        dest.writeString(this.updateDate);
        dest.writeString(this.userGrade);
        dest.writeString(this.userId);
        dest.writeString(this.userNo);
        dest.writeInt(this.userStatus);
        dest.writeInt(this.userType);
        dest.writeString(this.version);
        dest.writeString(this.imToken);
        // These two writeLong calls must stay paired with the readLong calls for diamond and
        // coupon in the constructor.
        dest.writeLong(this.diamond);
        dest.writeString(this.cashRatio);
        dest.writeLong(this.coupon);
        dest.writeString(this.money);
        dest.writeString(this.imUserId);
    }
}
