/*
 * Holds five String fields, each filled by Gson from the JSON key of the same name and left null
 * when that key is absent; no equals or hashCode is defined.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 底部tab标题名称
 */
public class TabTitles {

    @SerializedName("mall")
    public String mall;

    @SerializedName("discovery")
    public String discovery;

    @SerializedName("finance")
    public String finance;

    @SerializedName("shopcart")
    public String shopcart;

    @SerializedName("user")
    public String user;

}
