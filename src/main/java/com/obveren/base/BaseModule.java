/*
 * Base-layer lifecycle module whose lifecycle hooks do nothing. Its only contribution is the URI
 * routing handlers from schemeHandlers: JsBridgeSchemeHandler, HttpSchemeHandler,
 * HttpsSchemeHandler and TrcSchemeHandler.
 */
package com.obveren.base;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.UrlInterceptor;

public class BaseModule implements AppLifecycleCallback {

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onMainActivityLifecycleStatusChanged(int status) {

    }

    @Override
    public void onExitApp(int exitReason) {

    }

    @Override
    public void onLoginStatusChanged(boolean isLoggedIn) {

    }

    @Override
    public Class[] eventBusActionConstantClass() {
        // Returns a zero-length array rather than null, unlike serviceHandlers and
        // jsbridgeSchemeHandlers below.
        return new Class[0];
    }

    @Nullable
    @Override
    public Class<? extends ServiceHandler>[] serviceHandlers() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends UriHandler>[] schemeHandlers() {
        return new Class[]{
                JsBridgeSchemeHandler.class,
                HttpSchemeHandler.class,
                HttpsSchemeHandler.class,
                TrcSchemeHandler.class
        };
    }

    @Nullable
    @Override
    public Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
        return null;
    }

}
