/*
 * Registers this module with the module lifecycle system. Its only real contribution is the list
 * of URI scheme handlers. The lifecycle hooks do nothing, no event-bus constant classes are
 * declared, and no service or JS-bridge handlers are supplied.
 */
package com.obveren.taiheapp;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.taiheapp.route.module.GameHandler;
import com.obveren.taiheapp.route.module.HostHandler;
import com.obveren.taiheapp.route.module.InstallmentHandler;
import com.obveren.taiheapp.route.module.RegistrationFunctionHandler;
import com.obveren.taiheapp.route.module.ShareHandler;

/**
 * 外壳模块入口：trc:// 与 trcrn:// 路由（route.module）。
 */
public class AppLifecycleImpl implements AppLifecycleCallback {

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
        // Returns an empty array here, while the service and JS-bridge lists return null; both
        // forms are allowed by the interface's @Nullable declarations.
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
        // Each class in this array is handed to the router as a handler for this module's scheme
        // routes.
        return new Class[]{
                GameHandler.class,
                InstallmentHandler.class,
                RegistrationFunctionHandler.class,
                ShareHandler.class,
                HostHandler.class,
        };
    }

    @Nullable
    @Override
    public Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
        return null;
    }
}
