/*
 * Home-page endpoints. Most methods return the shop service's Observable for the caller to
 * subscribe to. saveCategories, by contrast, subscribes itself and ignores the outcome.
 */
package com.obveren.shopping.model.api;

import android.text.TextUtils;

import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.model.bean.ActivityBanner;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;
import com.obveren.shopping.model.bean.GoodsListPage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * 首页接口
 */
public class HomeApi {

    /**
     * 首页顶部的频道标签
     */
    public static Observable<CategoryListModel> getCategories() {
        return ShoppingApiFactory.service().getCategories();
    }

    /**
     * 保存用户调整后的频道顺序
     */
    public static void saveCategories(List<CategoryItem> categories) {
        // The channel ids are joined with commas in the user's order: channels 3, 7 and 12 give
        // "3,7,12", and an empty list gives "".
        List<String> ids = new ArrayList<>();
        for (CategoryItem item : categories) {
            ids.add(String.valueOf(item.channelId));
        }
        // Fire and forget: both callback methods are empty, so neither success nor failure reaches
        // the caller.
        HttpManager.subscribe2(ShoppingApiFactory.service().saveCategories(TextUtils.join(",", ids)), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse result) {
            }

            @Override
            public void onError(ServerResultCode code, String message) {
            }
        });
    }

    /**
     * 首页悬浮活动图
     */
    public static Observable<ActivityBanner> getActivityBanner() {
        return ShoppingApiFactory.service().getActivityBanner();
    }

    /**
     * 频道标签下的商品分页
     */
    public static Observable<GoodsListPage> fetchGoodsList(String query, int page, int pageSize) {
        return ShoppingApiFactory.service().fetchGoodsList(query, page, pageSize);
    }
}
