package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.aa;

import com.obveren.base.navigation.action.common.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;

import io.reactivex.annotations.e;

/**
 * 去登陆页面
 */
@Host(host = "to_login")
@Scheme(scheme = "taihe")
public class LoginRouteHandler implements UriHandler{

    @Override
    public boolean handle(@e Uri uri, @aa Context context) {
        LoginNavigator.toLogin(context);
        return true;
    }
}
