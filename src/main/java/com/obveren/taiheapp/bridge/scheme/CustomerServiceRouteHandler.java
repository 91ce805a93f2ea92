package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.taiheapp.module.finance.fragment.FinanceServiceFragment;

import io.reactivex.annotations.NonNull;

/**
 * 财富客服
 */
@Host(host = "to_customer_service")
@Scheme(scheme = "taihe")
public class CustomerServiceRouteHandler implements UriHandler{

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        // A new fragment instance is created for each link, so no state carries over between
        // openings.
        FragmentHostActivity.startFragment(context, FinanceServiceFragment.newInstance());
        return true;
    }
}
