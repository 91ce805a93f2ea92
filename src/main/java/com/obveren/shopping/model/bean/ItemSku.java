/*
 * Pairs an item id string, a sku id and a quantity. The constructor sets all three, so serializing
 * with Gson emits item_id, sku_id and quantity.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class ItemSku {
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("sku_id")
    public int skuId;
    @SerializedName("quantity")
    public int quantity;

    public ItemSku(String itemId, int skuId, int quantity) {
        this.itemId = itemId;
        this.skuId = skuId;
        this.quantity = quantity;
    }
}
