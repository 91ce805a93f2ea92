/*
 * Plugs the account module into the app's lifecycle callbacks. Every lifecycle hook is empty. The
 * module contributes EventCodes and LoginEventCodes as event constant classes and registers the
 * two login service handlers for routing. It returns null for both scheme handlers and JS-bridge
 * URL interceptors, so it declares neither.
 */
package com.obveren.account.handlers;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.account.codes.EventCodes;
import com.obveren.account.login.LoginEventCodes;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.webview.UrlInterceptor;

public class AccountModule implements AppLifecycleCallback {
    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onExitApp(int code) {

    }

    @Override
    public void onLoginStatusChanged(boolean logged) {

    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int status) {

    }

    @Override
    public Class[] eventBusActionConstantClass() {
        return new Class[]{EventCodes.class, LoginEventCodes.class};
    }

    @Nullable
    @Override
    public Class<? extends ServiceHandler>[] serviceHandlers() {
        // Each class carries a @ServiceName annotation, "account_login" or "login_for_result",
        // which is the name a service request uses to reach it.
        return new Class[]{
                LoginRouteHandler.class,
                StandLoginRouteHandler.class,
        };
    }

    @Nullable
    @Override
    public Class<? extends UriHandler>[] schemeHandlers() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
        return null;
    }
}
