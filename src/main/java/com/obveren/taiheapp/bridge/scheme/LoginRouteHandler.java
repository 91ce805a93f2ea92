package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;

import io.reactivex.annotations.NonNull;

/**
 * 去登陆页面
 */
@Host(host = "to_login")
@Scheme(scheme = "taihe")
public class LoginRouteHandler implements UriHandler{

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {
        // The handler does not check whether the user is already logged in.
        LoginNavigator.toLogin(context);
        return true;
    }
}
