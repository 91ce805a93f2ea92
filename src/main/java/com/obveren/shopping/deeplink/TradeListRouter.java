/*
 * Maps the status query of the shop H5 order-list URI to a tab index of the native "my orders"
 * page and opens it behind a login check. The handler always reports the URI as handled.
 */
package com.obveren.shopping.deeplink;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Prefixes;
import com.obveren.base.router.UriHandler;
import com.obveren.shopping.component.myorder.MyOrderFragment;

import io.reactivex.annotations.NonNull;

/**
 * 商城H5的订单列表改由原生"我的订单"打开，status 对应标签页：all、pay、send、receive、evaluate
 */
@Prefixes(prefixes = {"https://m.shop.example/tradeList", "http://m.shop.example/tradeList"})
public class TradeListRouter implements UriHandler {
    // The position in this array is the tab index passed to MyOrderFragment, so the order must
    // match the page's tabs.
    private static final String[] STATUS = {"all", "pay", "send", "receive", "evaluate"};

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable Context context) {
        String status = uri.getQueryParameter("status");
        // A missing or unknown status leaves index at 0, the "all" tab. For example, "receive"
        // gives 3.
        int index = 0;
        for (int i = 0; i < STATUS.length; i++) {
            if (STATUS[i].equals(status)) {
                index = i;
            }
        }
        // index is reassigned in the loop, so it is copied into a final variable for the anonymous
        // subclass to capture.
        final int page = index;
        new LoginThen() {
            @Override
            void open(Context context) {
                FragmentHostActivity.startFragment(context, MyOrderFragment.newInstance(page));
            }
        }.run(context);
        return true;
    }
}
