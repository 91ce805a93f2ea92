/*
 * Static wrappers for channel cards, item favouriting and the server clock, each forwarding to the
 * shared shopping service and returning its Observable untouched.
 */
package com.obveren.shopping.model.request;

import com.obveren.core.http.EmptyResponse;
import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.GoodsItem2;
import com.obveren.shopping.model.bean.ServerTime;

import java.util.List;

import io.reactivex.Observable;

/**
 * 频道、收藏、服务器时间
 */
public class HomeApi {

    /**
     * 频道页的卡片
     */
    public static Observable<List<GoodsItem2>> getChannelCards(int channelId, String version) {
        return ShoppingApiFactory.service().getChannelCards(channelId, version);
    }

    /**
     * 收藏或取消收藏商品
     */
    public static Observable<EmptyResponse> collect(int itemId, boolean collect) {
        // The boolean becomes the 1/0 flag the service takes: true sends 1 and false sends 0.
        return ShoppingApiFactory.service().collect(itemId, collect ? 1 : 0);
    }

    public static Observable<ServerTime> getServerTime() {
        return ShoppingApiFactory.service().getServerTime();
    }
}
