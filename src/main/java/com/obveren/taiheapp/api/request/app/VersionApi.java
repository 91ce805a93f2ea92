/*
 * Fetches the latest app version info from the account server through a lazily built Retrofit
 * service.
 */
package com.obveren.taiheapp.api.request.app;

import com.obveren.account.config.ServerUrls;
import com.obveren.taiheapp.model.NewVersionInfoModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 版本更新接口（运营服务，与安装包下载地址 proxy/operation/apk/download 同一服务）
 */
public class VersionApi {

    interface VersionService {
        @GET("proxy/operation/apk/version")
        Observable<NewVersionInfoModel> getNewVersion();
    }

    private static VersionService service;

    /**
     * The service is built once, using ServerUrls.ACCOUNT_SERVER as it stands at the first call,
     * and is reused after that. Unlike ShoppingApi, it is not rebuilt when the base URL changes.
     */
    private static synchronized VersionService service() {
        if (service == null) {
            service = HttpClient.createRxService(ServerUrls.ACCOUNT_SERVER, VersionService.class);
        }
        return service;
    }

    /**
     * 获取最新版本信息
     */
    public static Observable<NewVersionInfoModel> getNewVersion() {
        // Returns an Observable; the request runs on subscription.
        return service().getNewVersion();
    }
}
