package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.finance.fragment.lianlian.CalculatorActivity;

import io.reactivex.annotations.NonNull;

/**
 * 计算器
 */
@Host(host = "to_caculator")
@Scheme(scheme = "taihe")
public class CalculatorRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        // The given context starts the activity directly, so the caller must pass one.
        context.startActivity(CalculatorActivity.newIntent(context));
        return true;
    }
}
