/*
 * A rebidId plus candidate products. Only ProductListBean implements Serializable, so one product
 * can be written with Java serialization while the outer model cannot.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可再投标的产品
 */
public class RebidListItemModel {
    @SerializedName("rebidId")
    public String rebidId;

    @SerializedName("productList")
    public ArrayList<ProductListBean> productList;

    public static class ProductListBean implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        //1 已选
        @SerializedName("select")
        public String select;
    }
}
