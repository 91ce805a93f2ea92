/*
 * Sends every URI that starts with one of the listed prefixes to the native flash-sale page,
 * ignoring any query. The handler always reports the URI as handled.
 */
package com.obveren.shopping.deeplink;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Prefixes;
import com.obveren.base.router.UriHandler;
import com.obveren.shopping.component.home.sale.SpecialSaleFragment;

import io.reactivex.annotations.NonNull;

/**
 * 商城H5的限时特卖改由原生特卖页打开
 */
@Prefixes(prefixes = {"https://m.shop.example/flashsale", "http://m.shop.example/flashsale"})
public class FlashSaleRouter implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable Context context) {
        // No login check and no parameters are used. Each match opens a fresh SpecialSaleFragment
        // through the host activity.
        FragmentHostActivity.startFragment(context, SpecialSaleFragment.newInstance());
        return true;
    }
}
