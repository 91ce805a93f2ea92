/*
 * Two static wrappers for promotion exchange purchases: one lists the exchangeable items for a
 * promotion, type and shop, and the other buys the chosen items.
 */
package com.obveren.shopping.model.request;

import com.google.gson.Gson;
import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.CartCheck;
import com.obveren.shopping.model.bean.ExchangeResult;
import com.obveren.shopping.model.bean.ItemSku;

import java.util.List;

import io.reactivex.Observable;

/**
 * 活动换购接口
 */
public class ExchangeRequest {

    public static Observable<CartCheck> getExchangeItems(String promotionId, String type, String shopId) {
        return ShoppingApiFactory.service().getExchangeItems(promotionId, type, shopId);
    }

    public static Observable<ExchangeResult> buyExchange(String objType, String promotionId, String mode, List<ItemSku> items) {
        // The chosen SKU list is sent as one Gson JSON array string rather than as separate
        // fields.
        return ShoppingApiFactory.service().buyExchange(objType, promotionId, mode, new Gson().toJson(items));
    }
}
