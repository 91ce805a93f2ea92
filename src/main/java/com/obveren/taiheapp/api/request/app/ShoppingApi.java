/*
 * Loads shell configuration from the mall server through a Retrofit interface: bottom tab styles
 * and the "My" page menu. service caches the Retrofit proxy together with the base URL it was
 * built for, and rebuilds it when AppUrls.serverUrl() changes. getBottomConfigs maps the tab
 * response into a list in a fixed tab order.
 */
package com.obveren.taiheapp.api.request.app;

import com.obveren.shopping.config.AppUrls;
import com.obveren.shopping.model.bean.MySettingBean;
import com.obveren.shopping.model.bean.TabStyles;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 壳工程向商城服务器请求的配置：底部 Tab 样式、"我的"页面菜单
 */
public class ShoppingApi {

    interface ShoppingConfigService {
        @GET("app/home/bottomConfig")
        Observable<TabStyles> getBottomConfigs();

        @GET("app/my/setting")
        Observable<MySettingBean> getMySetting(@Query("version") String version);
    }

    /**
     * The base URL the cached service was built with; it is compared on every call.
     */
    private static String serviceUrl;
    private static ShoppingConfigService service;

    /**
     * Synchronized so that concurrent callers do not build the proxy twice or read a half-updated
     * pair of fields.
     */
    private static synchronized ShoppingConfigService service() {
        String url = AppUrls.serverUrl();
        // If serverUrl() now returns a different string than last time, a new service is built for
        // that URL.
        if (service == null || !url.equals(serviceUrl)) {
            serviceUrl = url;
            service = HttpClient.createRxService(url, ShoppingConfigService.class);
        }
        return service;
    }

    /**
     * 底部 Tab 样式，按 Tab 顺序：商城、理财、发现、购物袋、我的
     */
    public static Observable<ArrayList<TabStyles.TabStyle>> getBottomConfigs() {
        return service().getBottomConfigs().map(new Function<TabStyles, ArrayList<TabStyles.TabStyle>>() {
            @Override
            public ArrayList<TabStyles.TabStyle> apply(@NonNull TabStyles tabStyles) throws Exception {
                // Always holds five entries in the order mall, finance, discovery, shopcart, user;
                // a tab the server leaves out is added as null rather than skipped.
                ArrayList<TabStyles.TabStyle> tabs = new ArrayList<>(5);
                tabs.add(tabStyles.mall);
                tabs.add(tabStyles.finance);
                tabs.add(tabStyles.discovery);
                tabs.add(tabStyles.shopcart);
                tabs.add(tabStyles.user);
                return tabs;
            }
        });
    }

    /**
     * "我的"页面的菜单宫格
     *
     * @param version 应用版本
     */
    public static Observable<MySettingBean> getMySetting(String version) {
        // The version is sent as the query parameter "version".
        return service().getMySetting(version);
    }
}
