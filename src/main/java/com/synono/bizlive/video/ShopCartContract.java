/*
 * Pairs the playback page's cart presenter with its view: the presenter loads a room's goods, and
 * the view shows them and hides the loading dialog.
 */
package com.synono.bizlive.video;

import android.support.annotation.NonNull;

import com.cactus.ctbaselibrary.base.BasePresenter;
import com.cactus.ctbaselibrary.base.BaseView;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

/**
 * 视频回放页的购物车
 */
public interface ShopCartContract {

    interface Presenter extends BasePresenter {

        /**
         * 加载房间的商品
         */
        void loadShopCartGoods(@NonNull String roomId, int screenType);
    }

    interface View2 extends BaseView<Presenter> {

        void showShopCartGoods(ShopCartGoodsInfoModel model);

        void hideLoading();
    }
}
