package com.obveren.shopping.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftCustomModel implements Parcelable {

    @SerializedName("item_name")
    public String itemName;     // 商品名称
    @SerializedName("item_model")
    public String itemModel;    // 商品型号
    @SerializedName("budget_amount")
    public String budgetAmount; // 预算范围
    @SerializedName("purchase_quantity")
    public String purchaseQuantity; // 采购数量
    @SerializedName("item_link")
    public String itemLink;     // 商品链接
    @SerializedName("images")            // 素材图片
    public List<String> images = new ArrayList<>();


    public GiftCustomModel() {
        itemName = "";
        itemModel = "";
        budgetAmount = "";
        purchaseQuantity = "";
        itemLink = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.itemModel);
        dest.writeString(this.budgetAmount);
        dest.writeString(this.purchaseQuantity);
        dest.writeString(this.itemLink);
        dest.writeStringList(this.images);
    }

    protected GiftCustomModel(Parcel in) {
        this.itemName = in.readString();
        this.itemModel = in.readString();
        this.budgetAmount = in.readString();
        this.purchaseQuantity = in.readString();
        this.itemLink = in.readString();
        this.images = in.createStringArrayList();
    }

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
