package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.taiheapp.module.finance.fragment.InvestListActivity;

import io.reactivex.annotations.NonNull;

/**
 * 投资列表
 */
@Host(host = "to_invest_list")
@Scheme(scheme = "taihe")
public class InvestListRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        // If type is missing, getQueryParameter gives null, and that is what the list screen
        // receives.
        context.startActivity(InvestListActivity.createIntent(context, uri.getQueryParameter("type")));
        return true;
    }
}
