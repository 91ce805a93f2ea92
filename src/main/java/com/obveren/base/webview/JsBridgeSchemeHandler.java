package com.obveren.base.webview;

/**
 * 处理WebView中jsbridge://链接的拦截器，由模块的AppLifecycleCallback.jsbridgeSchemeHandlers()返回。
 */
public interface JsBridgeSchemeHandler extends UrlInterceptor {
}
