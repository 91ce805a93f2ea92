/*
 * Holds one process-wide instance that forwards goods clicks to a single registered
 * AddToCartCallback; setListener replaces any earlier callback, and dispatchGoodsClick does
 * nothing until one has been set.
 */
package com.synono.bizlive.live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.synono.bizlive.model.ShopCartGoodsInfoModel;

public class ShoppingCartManager {

    private ShoppingCartManager(){}

    private static final ShoppingCartManager instance = new ShoppingCartManager();

    public static ShoppingCartManager getInstance() {
        return instance;
    }


    /**
     * Only one callback is kept at a time.
     */
    private AddToCartCallback listener;

    public void setListener(@NonNull AddToCartCallback listener) {
        this.listener = listener;
    }

    public void dispatchGoodsClick(@NonNull Context context, ShopCartGoodsInfoModel.ContentBean goods) {
        if (listener != null) {
            listener.onAddToCart(context, goods);
        }
    }


}
