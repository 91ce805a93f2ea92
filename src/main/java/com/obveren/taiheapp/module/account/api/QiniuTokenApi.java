/*
 * Fetches an upload token for Qiniu storage. A new service against ACCOUNT_SERVER is built on each
 * call, and the token goes to the callback.
 */
package com.obveren.taiheapp.module.account.api;

import com.obveren.account.config.ServerUrls;
import com.obveren.shopping.model.api.QiniuTokenService;
import com.obveren.shopping.model.bean.UploadToken;
import com.obveren.taiheapp.utils.http.HttpClient;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

public class QiniuTokenApi {
    public static void getQiniuToken(final HttpResultCallback<UploadToken> callback) {
        QiniuTokenService api = HttpClient.createService(ServerUrls.ACCOUNT_SERVER, QiniuTokenService.class);
        api.getQiqiuToken().enqueue(callback);
    }
}
