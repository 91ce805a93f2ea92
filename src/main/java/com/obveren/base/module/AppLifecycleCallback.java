/*
 * Hooks a feature module implements to follow app start, main-screen lifecycle, app exit and login
 * changes. It also declares the handler classes the module contributes. The three handler getters
 * are marked @Nullable, so whatever reads them must accept a null array.
 */
package com.obveren.base.module;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.router.UriHandler;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.webview.UrlInterceptor;

/**
 * 模块的入口：AppInitializer创建每个模块的实现，调用onApplicationCreate，
 * 并把schemeHandlers()、jsbridgeSchemeHandlers()、serviceHandlers()分别注册到
 * HandlerRegistry、UrlInterceptorRegistry和ServiceRegistry。
 */
public interface AppLifecycleCallback {

    void onApplicationCreate(Application application);

    /**
     * 主界面生命周期：0 created, 1 started, 2 resumed, 3 paused, 4 stopped, 5 destroyed.
     */
    void onMainActivityLifecycleStatusChanged(int status);

    /**
     * exitReason is passed through as a plain int; its values are defined by the caller.
     */
    void onExitApp(int exitReason);

    void onLoginStatusChanged(boolean isLoggedIn);

    /**
     * 模块EventBus action常量所在的类，测试模式下检查取值冲突。
     */
    Class[] eventBusActionConstantClass();

    @Nullable
    Class<? extends ServiceHandler>[] serviceHandlers();

    @Nullable
    Class<? extends UriHandler>[] schemeHandlers();

    @Nullable
    Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers();
}
