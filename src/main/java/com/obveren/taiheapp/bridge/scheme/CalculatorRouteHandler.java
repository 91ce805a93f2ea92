package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.aa;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.taiheapp.module.finance.activity.CalculatorActivity;

import io.reactivex.annotations.e;

/**
 * 计算器
 */
@Host(host = "to_caculator")
@Scheme(scheme = "taihe")
public class CalculatorRouteHandler implements UriHandler {

    @Override
    public boolean handle(@e Uri uri, @aa Context context) {
        context.startActivity(CalculatorActivity.createIntent(context));
        return true;
    }
}
