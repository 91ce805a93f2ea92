/*
 * Plain Gson-mapped record for one product listing entry: id, title, amount, stop date and a link,
 * all kept as strings exactly as received, with no parsing or checking.
 */
package com.obveren.taiheapp.model;

import com.google.gson.annotations.SerializedName;

public class InvestTxProductsItemModel{

    @SerializedName("ITEMID")
    private String itemId;
    @SerializedName("ITEMTITLE")
    private String itemTitle;
    @SerializedName("ITEMAMOUNT")
    private String itemAmount;
    @SerializedName("ITEMSTOPDATE")
    private String itemStopDate;
    /**
     * Filled from the JSON key ITEMURL and exposed through getItenUrl and setItenUrl. The
     * annotation, not the field name, selects the key, so renaming the field does not change
     * parsing.
     */
    @SerializedName("ITEMURL")
    private String itenUrl;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getItemStopDate() {
        return itemStopDate;
    }

    public void setItemStopDate(String itemStopDate) {
        this.itemStopDate = itemStopDate;
    }

    public String getItenUrl() {
        return itenUrl;
    }

    public void setItenUrl(String itenUrl) {
        this.itenUrl = itenUrl;
    }
}
