/*
 * Gson reads a count plus a ListData wrapper holding three separate Product lists under the keys
 * equitylist, fatrlist and longlist.
 */
package com.obveren.finance.api.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * 产品列表
 */
public class FinancialProductModel {
    //可投数量
    @SerializedName("count")
    public int count;

    /**
     * Null when the reply has no "list"; each inner list is likewise null, not empty, when its key
     * is missing.
     */
    @SerializedName("list")
    public ListData list;

    public static class ListData {
        @SerializedName("equitylist")
        public ArrayList<Product> equitylist;

        @SerializedName("fatrlist")
        public ArrayList<Product> fatrlist;

        @SerializedName("longlist")
        public ArrayList<Product> longlist;

        /**
         * balance is a boxed Double, null when absent, so unbox it only after a null check.
         */
        public static class Product {
            @SerializedName("rate")
            public String rate;

            @SerializedName("addRate")
            public String addRate;

            @SerializedName("term")
            public String term;

            //剩余可投
            @SerializedName("balance")
            public Double balance;

            @SerializedName("url")
            public String url;
        }
    }
}
