/*
 * Serves the "My" page data from the shop server through a Retrofit service that is created lazily
 * and rebuilt whenever AppUrls.serverUrl() changes. Both public methods go through service(), so
 * each request uses the current server URL.
 */
package com.obveren.taiheapp.repository;

import com.obveren.shopping.config.AppUrls;
import com.obveren.taiheapp.model.TrcMyPageStaticModel;
import com.obveren.taiheapp.model.trc.TrcMyPageBgModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * "我的"页面数据（商城服务器）：订单/优惠券数量，页面皮肤与底部广告
 */
public class MyPageRepository {

    interface MyPageService {
        @GET("app/my/static")
        Observable<TrcMyPageStaticModel> fetchMyPageInfo();

        @GET("app/my/background")
        Observable<TrcMyPageBgModel> fetchMyPageBg();
    }

    /**
     * URL the cached service was built with; it is compared on each call to detect a server
     * change.
     */
    private static String serviceUrl;
    private static MyPageService service;

    /**
     * synchronized so two threads cannot both rebuild at once, which keeps serviceUrl and service
     * in step with each other.
     */
    private static synchronized MyPageService service() {
        String url = AppUrls.serverUrl();
        if (service == null || !url.equals(serviceUrl)) {
            serviceUrl = url;
            service = HttpClient.createRxService(url, MyPageService.class);
        }
        return service;
    }

    /**
     * 订单、优惠券数量及相关页面地址（需登录）
     */
    public static Observable<TrcMyPageStaticModel> fetchMyPageInfo() {
        return service().fetchMyPageInfo();
    }

    /**
     * 页面皮肤与底部广告
     */
    public static Observable<TrcMyPageBgModel> fetchMyPageBg() {
        return service().fetchMyPageBg();
    }
}
