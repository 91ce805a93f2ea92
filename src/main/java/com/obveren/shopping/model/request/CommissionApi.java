/*
 * Two static wrappers for the share-to-earn page; both call the same getCommission service method,
 * so the first load and a refresh send identical requests.
 */
package com.obveren.shopping.model.request;

import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.SplitCommissionModel;

import io.reactivex.Observable;

/**
 * 分享赚
 */
public class CommissionApi {

    /**
     * 进入分享赚页面前获取
     */
    public static Observable<SplitCommissionModel> getSplitCommission() {
        return ShoppingApiFactory.service().getCommission();
    }

    /**
     * 分享赚页面刷新
     */
    public static Observable<SplitCommissionModel> getCommissionInfo() {
        return ShoppingApiFactory.service().getCommission();
    }
}
