/*
 * Sends the shop H5 cancel-order URI to the native cancel page for the order given by tid, behind
 * a login check.
 */
package com.obveren.shopping.deeplink;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Prefixes;
import com.obveren.base.router.UriHandler;
import com.obveren.core.util.ValueUtils;
import com.obveren.shopping.component.myorder.CancelOrderFragment;

import io.reactivex.annotations.NonNull;

/**
 * 商城H5的取消订单改由原生页面（选择取消原因）打开，tid 为订单号
 */
@Prefixes(prefixes = {"https://m.shop.example/cancelOrder", "http://m.shop.example/cancelOrder"})
public class OrderCancelRouter implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable Context context) {
        final String tid = uri.getQueryParameter("tid");
        // Without a tid the handler returns false and reports the URI as not handled, so no page
        // or login screen is shown.
        if (!ValueUtils.isNotEmpty(tid)) {
            return false;
        }
        // tid is final so the anonymous subclass can capture it. Its open() may run later, after
        // login, using the bridge activity as context.
        new LoginThen() {
            @Override
            void open(Context context) {
                FragmentHostActivity.startFragment(context, CancelOrderFragment.newInstance(tid));
            }
        }.run(context);
        return true;
    }
}
