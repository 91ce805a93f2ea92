/*
 * Carries the auto-transfer settings that Gson reads and passes them between Android components as
 * a Parcelable. All five values are strings. The Parcel constructor reads them in the same order
 * that writeToParcel writes them. A new field must be added at the same place in both methods, or
 * values end up in the wrong fields.
 */
package com.obveren.taiheapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * e取自动转入：是否显示，开关状态（0关闭，1开启），说明和协议地址
 */
public class InvestEqAutoBuyInfoModel implements Parcelable {
    @SerializedName("ISVISIBLE")
    private String isVisible;
    @SerializedName("UNLOCKS")
    private String unlocks;
    @SerializedName("LABEL")
    private String label;
    @SerializedName("DESCRIPTION")
    private String description;
    @SerializedName("URL")
    private String url;

    public String getIsVisible() {
        return isVisible;
    }

    public String getUnlocks() {
        return unlocks;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Used by CREATOR; the read order must match writeToParcel one to one, e.g. swapping label and
     * description here would give each the other's text.
     */
    protected InvestEqAutoBuyInfoModel(Parcel in) {
        isVisible = in.readString();
        unlocks = in.readString();
        label = in.readString();
        description = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isVisible);
        dest.writeString(unlocks);
        dest.writeString(label);
        dest.writeString(description);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<InvestEqAutoBuyInfoModel> CREATOR = new Creator<InvestEqAutoBuyInfoModel>() {
        @Override
        public InvestEqAutoBuyInfoModel createFromParcel(Parcel in) {
            return new InvestEqAutoBuyInfoModel(in);
        }

        @Override
        public InvestEqAutoBuyInfoModel[] newArray(int size) {
            // Returns an array of nulls that the framework fills.
            return new InvestEqAutoBuyInfoModel[size];
        }
    };
}
