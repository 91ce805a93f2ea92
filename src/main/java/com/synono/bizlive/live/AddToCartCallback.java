/*
 * Callback handed a context and the goods item chosen for the cart.
 */
package com.synono.bizlive.live;

import android.content.Context;

import com.synono.bizlive.model.ShopCartGoodsInfoModel;

public interface AddToCartCallback {
    void onAddToCart(Context context, ShopCartGoodsInfoModel.ContentBean goods);
}
