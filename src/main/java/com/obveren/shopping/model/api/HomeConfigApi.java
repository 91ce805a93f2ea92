/*
 * Fetches the home navigation theme by delegating to the shared shopping service, which is rebuilt
 * whenever the configured server address changes.
 */
package com.obveren.shopping.model.api;

import com.obveren.shopping.model.bean.NavigationTheme;

import io.reactivex.Observable;

/**
 * 首页导航栏样式
 */
public class HomeConfigApi {

    public static Observable<NavigationTheme> getConfig() {
        // Each call asks ShoppingApiFactory for the service, so the request goes to whatever
        // server URL is configured at that moment.
        return ShoppingApiFactory.service().getHomeConfig();
    }
}
