/*
 * Activity details for the payment result screen, filled by Gson and Parcelable so that it can be
 * placed in an Intent.
 */
package com.obveren.finance.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 支付结果页的活动信息
 */
public class FinanceBjcgPayResultModel implements Parcelable {
    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("description")
    public String description;

    //活动链接
    @SerializedName("url")
    public String url;

    /**
     * Declaring the Parcel constructor removes the implicit one, so this keeps a public no-arg
     * constructor.
     */
    public FinanceBjcgPayResultModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: title, content, description, url. A new
     * field must go at the same position in both.
     */
    protected FinanceBjcgPayResultModel(Parcel in) {
        title = in.readString();
        content = in.readString();
        description = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(description);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<FinanceBjcgPayResultModel> CREATOR = new Creator<FinanceBjcgPayResultModel>() {
        @Override
        public FinanceBjcgPayResultModel createFromParcel(Parcel in) {
            return new FinanceBjcgPayResultModel(in);
        }

        @Override
        public FinanceBjcgPayResultModel[] newArray(int size) {
            return new FinanceBjcgPayResultModel[size];
        }
    };
}
