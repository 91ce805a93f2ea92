/*
 * Sends the shop H5 order-confirm URI to the native order-confirm page, behind a login check. The
 * required mode and the buy type are passed on to the page.
 */
package com.obveren.shopping.deeplink;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Prefixes;
import com.obveren.base.router.UriHandler;
import com.obveren.core.util.ValueUtils;
import com.obveren.shopping.component.orderconfirm.OrderConfirmFragment;

import io.reactivex.annotations.NonNull;

/**
 * 商城H5的确认订单页改由原生页面打开：mode 为下单方式（如 cart_buy），buy_type 1 为跨境商品
 */
@Prefixes(prefixes = {"https://m.shop.example/orderConfirm", "http://m.shop.example/orderConfirm"})
public class OrderConfirmRouter implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable Context context) {
        final String mode = uri.getQueryParameter("mode");
        if (!ValueUtils.isNotEmpty(mode)) {
            return false;
        }
        String buyType = uri.getQueryParameter("buy_type");
        // Only the exact string "1" gives type 1. A missing, empty or other buy_type, such as "2",
        // gives 0.
        final int type = "1".equals(buyType) ? 1 : 0;
        // mode and type are final so that the deferred open() can still use them after a login
        // round trip.
        new LoginThen() {
            @Override
            void open(Context context) {
                FragmentHostActivity.startFragment(context, OrderConfirmFragment.newInstance(mode, type));
            }
        }.run(context);
        return true;
    }
}
