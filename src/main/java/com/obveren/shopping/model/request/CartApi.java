/*
 * Static wrappers that forward shopping-bag calls to the shared service from ShoppingApiFactory
 * and return its Observables unchanged. Nothing is cached or kept between calls. List and map
 * arguments are flattened to strings before they are sent: maps become JSON through Gson, and id
 * collections become comma-joined text.
 */
package com.obveren.shopping.model.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.CartResult;
import com.obveren.shopping.model.bean.CountLink;
import com.obveren.shopping.model.bean.GoodsItem;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 购物袋接口
 */
public class CartApi {

    public static Observable<CartResult> getCart() {
        return ShoppingApiFactory.service().getCart();
    }

    public static Observable<CountLink> getBagCount() {
        return ShoppingApiFactory.service().getBagCount();
    }

    public static Observable<List<GoodsItem>> getRecommendItems() {
        return ShoppingApiFactory.service().getRecommendItems();
    }

    /**
     * @param flag 1 全选，0 全不选
     */
    public static Observable<CartResult> selectAll(int flag) {
        return ShoppingApiFactory.service().selectAll(flag);
    }

    public static Observable<CartResult> updateChecked(int cartId, int checked) {
        return ShoppingApiFactory.service().updateChecked(cartId, checked);
    }

    /**
     * @param cartIdMap 购物车id -> 是否选中(1/0)
     */
    public static Observable<CartResult> updateGroupChecked(Map<Integer, Integer> cartIdMap) {
        // Gson writes the map as a JSON object with string keys, e.g. {12=1, 15=0} becomes
        // {"12":1,"15":0}.
        return ShoppingApiFactory.service().updateGroupChecked(new Gson().toJson(cartIdMap));
    }

    /**
     * @param action plus 或 minus
     */
    public static Observable<CartResult> updateQuantity(int cartId, int number, String action) {
        return ShoppingApiFactory.service().updateQuantity(cartId, number, action);
    }

    public static Observable<CartResult> removeItems(Collection<Integer> cartIds) {
        // Ids are joined with commas, e.g. [3, 7, 9] becomes "3,7,9", and an empty collection
        // sends an empty string.
        return ShoppingApiFactory.service().removeItems(TextUtils.join(",", cartIds));
    }

    public static Observable<CartResult> moveToFavorite(Collection<Integer> cartIds, Collection<Integer> itemIds) {
        // Each collection is joined into its own comma string in the same way as removeItems, so
        // the service receives two separate lists.
        return ShoppingApiFactory.service().moveToFavorite(TextUtils.join(",", cartIds), TextUtils.join(",", itemIds));
    }

    public static Observable<CartResult> emptyCart() {
        return ShoppingApiFactory.service().emptyCart();
    }
}
