/*
 * Static wrappers for flash sales: the list of sessions, one session's items page by page, and
 * toggling an item's favourite state.
 */
package com.obveren.shopping.model.request;

import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.CollectResult;
import com.obveren.shopping.model.bean.FlashSaleList;
import com.obveren.shopping.model.bean.SpecialPromotionPage;

import io.reactivex.Observable;

/**
 * 特卖（限时抢购）接口
 */
public class SpecialSaleApi {

    /**
     * 各场次
     */
    public static Observable<FlashSaleList> getFlashSales() {
        return ShoppingApiFactory.service().getFlashSales();
    }

    /**
     * 某场次的商品分页
     */
    public static Observable<SpecialPromotionPage> getPromotionItems(int promotionId, int page) {
        return ShoppingApiFactory.service().getPromotionItems(promotionId, page);
    }

    /**
     * 收藏/取消收藏，返回收藏后的状态
     */
    public static Observable<CollectResult> collect(int itemId) {
        // Unlike HomeApi.collect, no desired state is sent; only the item id goes out, and the
        // result carries the state after the toggle.
        return ShoppingApiFactory.service().collectPromotionItem(itemId);
    }
}
