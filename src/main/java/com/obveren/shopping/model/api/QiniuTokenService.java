/*
 * Retrofit interface for fetching an upload token from account/qiniu/token as a plain Call, which
 * the caller may execute synchronously or enqueue.
 */
package com.obveren.shopping.model.api;

import com.obveren.shopping.model.bean.UploadToken;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 七牛上传凭证
 */
public interface QiniuTokenService {

    @GET("account/qiniu/token")
    Call<UploadToken> getQiqiuToken();
}
