/*
 * Registers the finance module with the app lifecycle framework but contributes nothing: every
 * lifecycle callback is empty.
 */
package com.obveren.finance.module;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.webview.UrlInterceptor;

/**
 * 理财模块入口。理财页面由外壳（理财标签、taihe:// 路由）直接打开，本模块不注册路由和服务。
 */
public class FinanceModule implements AppLifecycleCallback {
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
        // Returns an empty array rather than null, since this method is not marked @Nullable like
        // the three below.
        return new Class[0];
    }

    @Nullable
    @Override
    public Class<? extends ServiceHandler>[] serviceHandlers() {
        // No service handlers. The @Nullable contract allows null here, and the two methods below
        // return null for scheme and jsbridge handlers in the same way.
        return null;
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
