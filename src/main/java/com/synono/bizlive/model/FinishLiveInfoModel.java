/*
 * Holds a user's profile strings together with two long counters, several string counters, an
 * untyped tag list and a cover photo value. Gson binds these from JSON, and the class passes them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must list
 * the fields in the same order with matching types, because a Parcel keeps no field names.
 */
package com.synono.bizlive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FinishLiveInfoModel  implements Parcelable {
    /**
     * Starts as null. With a List<Object> target, Gson fills the list with its generic forms of
     * JSON values, such as maps, strings and doubles.
     */
    @Expose
    @SerializedName("anchorTags")
    private List<Object> anchorTags = null;
    /**
     * Every field except anchorTags has package access, so other classes in
     * com.synono.bizlive.model can read and write them directly without the accessors.
     */
    @Expose
    @SerializedName("praiseNum")
    long praiseNum = 0L;
    @Expose
    @SerializedName("coupon")
    long  coupon = 0L;
    @Expose
    @SerializedName("userId")
    String userId;
    @Expose
    @SerializedName("userNo")
    String userNo ;
    @Expose
    @SerializedName("avatar")
    String avatar;
    @Expose
    @SerializedName("birthday")
    String birthday;
    @Expose
    @SerializedName("nickName")
    String nickName;
    @Expose
    @SerializedName("sex")
    String sex;
    @Expose
    @SerializedName("signature")
    String signature;
    @Expose
    @SerializedName("liveLength")
    String liveLength;
    @Expose
    @SerializedName("onLineNum")
    String onLineNum;
    @Expose
    @SerializedName("fansNum")
    String  fansNum;
    @Expose
    @SerializedName("coverPhoto")
    String  coverPhoto;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<Object> getAnchorTags() {
        return anchorTags;
    }

    public void setAnchorTags(List<Object> anchorTags) {
        this.anchorTags = anchorTags;
    }

    public String getLiveLength() {
        return liveLength;
    }

    public void setLiveLength(String liveLength) {
        this.liveLength = liveLength;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(String onLineNum) {
        this.onLineNum = onLineNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public long getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getCoupon() {
        return coupon;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
    }

    public FinishLiveInfoModel() {
    }
    /**
     * Restores the fields in the order writeToParcel wrote them. anchorTags is given a new
     * ArrayList before readList because readList appends into a list it is handed and does not
     * create one.
     */
    protected FinishLiveInfoModel(Parcel in) {
        this.userId = in.readString();
        this.userNo = in.readString();
        this.avatar = in.readString();
        this.birthday = in.readString();
        this.nickName = in.readString();
        this.sex = in.readString();
        this.signature = in.readString();
        this.anchorTags = new ArrayList<Object>();
        // A null list written by writeList is read back as an empty list, not null. Elements go
        // through Parcel's generic value encoding.
        in.readList(this.anchorTags, Object.class.getClassLoader());
        this.liveLength  = in.readString();
        this.onLineNum = in.readString();
        this.fansNum = in.readString();
        // praiseNum and coupon follow the three count strings both here and in writeToParcel, and
        // moving either call on one side alone would misread every value after it.
        this.praiseNum = in.readLong();
        this.coupon = in.readLong();
        this.coverPhoto = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the constructor reads them, including signature, which has no
     * getter or setter. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userNo);
        dest.writeString(this.avatar);
        dest.writeString(this.birthday);
        dest.writeString(this.nickName);
        dest.writeString(this.sex);
        dest.writeString(this.signature);
        dest.writeList(this.anchorTags);
        dest.writeString(this.liveLength);
        dest.writeString(this.onLineNum);
        dest.writeString(this.fansNum);
        dest.writeLong(this.praiseNum);
        dest.writeLong(this.coupon);
        dest.writeString(this.coverPhoto);
    }

    /**
     * Android finds this field by the name CREATOR; createFromParcel calls the Parcel constructor
     * and newArray returns an array of nulls.
     */
    public static final Creator<FinishLiveInfoModel> CREATOR = new Creator<FinishLiveInfoModel>() {
        @Override
        public FinishLiveInfoModel createFromParcel(Parcel source) {
            return new FinishLiveInfoModel(source);
        }

        @Override
        public FinishLiveInfoModel[] newArray(int size) {
            return new FinishLiveInfoModel[size];
        }
    };
}
