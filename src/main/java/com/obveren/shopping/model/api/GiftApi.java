/*
 * Gift-customization endpoints. An image upload first fetches an upload token from the shop
 * service, then decodes the Base64 image and sends it synchronously to the Qiniu storage host. It
 * wraps the stored image's address in a GiftResponse so callers see the same shape as a server
 * reply. Submitting a customization passes straight through to the service.
 */
package com.obveren.shopping.model.api;

import android.util.Base64;

import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.config.AppUrls;
import com.obveren.shopping.model.bean.GiftResponse;
import com.obveren.shopping.model.bean.UploadToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 礼品定制接口
 */
public class GiftApi {

    /**
     * 上传素材图片到七牛，返回图片地址
     *
     * @param encodedImage Base64 编码的图片
     */
    public static Observable<GiftResponse> uploadImage(final String encodedImage) {
        // The upload step runs only after a token arrives. A failure in the token request or the
        // upload surfaces as an error on the returned Observable.
        return ShoppingApiFactory.service().getUploadToken()
                .flatMap(new Function<UploadToken, ObservableSource<GiftResponse>>() {
                    @Override
                    public ObservableSource<GiftResponse> apply(final UploadToken token) {
                        // fromCallable delays the Base64 decoding and the blocking upload until
                        // subscription, so they run on the thread that subscribes.
                        return Observable.fromCallable(new Callable<GiftResponse>() {
                            @Override
                            public GiftResponse call() throws Exception {
                                return upload(token, Base64.decode(encodedImage, Base64.DEFAULT));
                            }
                        });
                    }
                });
    }

    private static GiftResponse upload(UploadToken token, byte[] data) throws Exception {
        String host = AppUrls.qiniuUploadHost();
        boolean https = host.startsWith("https://");
        String domain = host.replaceFirst("^https?://", "");
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{domain}))
                .useHttps(https)
                .build();
        // No key is given, so the key under which the image is stored is read from the response
        // JSON below.
        ResponseInfo info = new UploadManager(config).syncPut(data, null, token.uptoken, null);
        // A failed response, or one with no body, throws LogicException with the SDK's error text,
        // or with a fixed message when that text is null.
        if (!info.isOK() || info.response == null) {
            throw new ErrorConvertor.LogicException(ServerResultCode.UNKNOWN_ERROR, info.error == null ? "图片上传失败" : info.error);
        }
        GiftResponse response = new GiftResponse();
        response.data = new GiftResponse.GiftData();
        response.data.image = new GiftResponse.GiftLink();
        // The image address is the token's prefix, a slash and the returned key. For example,
        // prefix "p" and key "k" give "p/k".
        response.data.image.url = token.prefix + "/" + info.response.getString("key");
        return response;
    }

    /**
     * 提交礼品定制
     *
     * @param items 礼品信息（json）
     */
    public static Observable<EmptyResponse> submitGiftCustom(String items, String payDate, String purchaseDate,
                                                             String name, String phone, String remark) {
        return ShoppingApiFactory.service().submitGiftCustom(items, payDate, purchaseDate, name, phone, remark);
    }
}
