/*
 * Gson model for the collect-state result returned by collectPromotionItem.
 */
package com.obveren.shopping.model.bean;

import com.google.gson.annotations.SerializedName;

public class CollectResult {
    /**
     * The JSON key collected fills the field isFaved.
     */
    @SerializedName("collected")
    public boolean isFaved;
}
