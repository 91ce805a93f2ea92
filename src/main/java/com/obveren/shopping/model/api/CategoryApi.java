/*
 * Category endpoints, each a thin pass-through that returns the shop service's Observable
 * unchanged. No request is made here until a caller subscribes.
 */
package com.obveren.shopping.model.api;

import com.obveren.shopping.model.bean.CategoryDetail;
import com.obveren.shopping.model.bean.HomeCategory;
import com.obveren.shopping.model.bean.RecommendGoodsPage;

import io.reactivex.Observable;

/**
 * 分类接口
 */
public class CategoryApi {

    /**
     * 一级分类及全球购
     */
    public static Observable<HomeCategory> getCategoryList() {
        return ShoppingApiFactory.service().getCategoryList();
    }

    /**
     * 二级、三级分类
     */
    public static Observable<CategoryDetail> getCategoryDetail(String categoryId) {
        return ShoppingApiFactory.service().getCategoryDetail(categoryId);
    }

    /**
     * 二级分类下的热卖推荐
     */
    public static Observable<RecommendGoodsPage> getRecommendGoods(int categoryId, int page, int pageSize) {
        return ShoppingApiFactory.service().getRecommendGoods(categoryId, page, pageSize);
    }
}
