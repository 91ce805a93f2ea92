/*
 * Handles add-to-cart callbacks by opening the goods item's remark string as a route, so that
 * remark serves as the navigation target.
 */
package com.example.broadcast;

import android.content.Context;

import com.synono.bizlive.live.AddToCartCallback;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;
import com.obveren.base.router.UrlRouter;

public class GoodsJumpListener implements AddToCartCallback {
    @Override
    public void onAddToCart(Context context, ShopCartGoodsInfoModel.ContentBean mShopCartGoodsInfoModel) {
        UrlRouter.open(context, mShopCartGoodsInfoModel.getRemark());
    }
}
