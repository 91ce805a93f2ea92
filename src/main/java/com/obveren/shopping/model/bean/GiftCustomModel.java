/*
 * Form data for a custom gift request, sent as JSON under its @SerializedName keys and passed
 * between Android components as a Parcelable.
 */
package com.obveren.shopping.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftCustomModel implements Parcelable {

    @SerializedName("item_name")
    public String companyName;     // 商品名称
    @SerializedName("item_model")
    public String productType;    // 商品型号
    @SerializedName("budget_amount")
    public String budget; // 预算范围
    @SerializedName("purchase_quantity")
    public String num; // 采购数量
    @SerializedName("item_link")
    public String productLink;     // 商品链接
    @SerializedName("images")            // 素材图片
    public List<String> photos = new ArrayList<>();


    /**
     * Starts every text field as an empty string and photos as an empty list, so a fresh form has
     * no nulls.
     */
    public GiftCustomModel() {
        companyName = "";
        productType = "";
        budget = "";
        num = "";
        productLink = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings, then the photo list; the Parcel constructor must read them back in
     * this exact order or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyName);
        dest.writeString(this.productType);
        dest.writeString(this.budget);
        dest.writeString(this.num);
        dest.writeString(this.productLink);
        dest.writeStringList(this.photos);
    }

    /**
     * Reads in the order writeToParcel wrote; createStringArrayList returns a new list, or null if
     * a null list was written.
     */
    protected GiftCustomModel(Parcel in) {
        this.companyName = in.readString();
        this.productType = in.readString();
        this.budget = in.readString();
        this.num = in.readString();
        this.productLink = in.readString();
        this.photos = in.createStringArrayList();
    }

    /**
     * Android rebuilds instances from a Parcel through CREATOR, so it must stay public static
     * final.
     */
    public static final Parcelable.Creator<GiftCustomModel> CREATOR = new Parcelable.Creator<GiftCustomModel>() {
        @Override
        public GiftCustomModel createFromParcel(Parcel source) {
            return new GiftCustomModel(source);
        }

        @Override
        public GiftCustomModel[] newArray(int size) {
            return new GiftCustomModel[size];
        }
    };
}
