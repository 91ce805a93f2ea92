/*
 * Builds multipart form uploads of ID-card and face images and posts them to three
 * installment-server endpoints through HttpHelper. Each image becomes a part with a
 * Content-Disposition header that names the field and gives a fixed file name, typed image/png
 * whatever its real format. Optional text parameters go in as plain form fields. Each method
 * returns the OkHttp Call and passes the result to the callback.
 */
package com.synono.pay.module.installment.api;

import cn.velrara.velrara.installment.ocr.IdCardInfo;

import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FaceIDApi {
    private String loanToken;

    /**
     * 两种识别-------身份证识别信息
     */
    public static Call getIDCardInfo(Map<String, byte[]> picMap, Callback<IdCardInfo> cb) {
        // FORM sets the content type to multipart/form-data instead of OkHttp's default
        // multipart/mixed.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Each map key becomes a part name, so two images need two distinct keys. An empty map
        // makes build() throw IllegalStateException, because OkHttp rejects a multipart body with
        // no parts.
        for (String name : picMap.keySet()) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + name + "\";filename=\"fuck.png\""),
                    RequestBody.create(MediaType.parse("image/png"), picMap.get(name)));
        }
        RequestBody requestBody = builder.build();

        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/apply/face/idcard/info").post(requestBody)
                        .build(),
                cb
        );
    }

    /**
     * @param paramName       请求参数名称
     * @param picBytes        图片
     * @param parameterValues 请求参数
     */
    public static Call getIDCardInfoOne(String paramName, byte[] picBytes, Map<String, String> parameterValues, Callback<IdCardInfo> cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // With no extra parameters the image is the only part. Otherwise the text fields are added
        // first and the image after them, so the parts are sent in that order.
        if (null == parameterValues) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + paramName + "\";filename=\"fuck.png\""),
                    RequestBody.create(MediaType.parse("image/png"), picBytes))
                    .build();
        } else {
            // Each entry becomes a plain text form field.
            for (String name : parameterValues.keySet())
                builder.addFormDataPart(name, parameterValues.get(name));
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + paramName + "\";filename=\"fuck.png\""),
                    RequestBody.create(MediaType.parse("image/png"), picBytes));
        }
        RequestBody requestBody = builder.build();

        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/apply/face/one/idcard/info").post(requestBody)
                        .build(),
                cb
        );
    }

    /**
     * 动态活体识别
     */
    public static Call inVivoDetection(Map<String, byte[]> picMap, Map<String, String> parameterValues, Callback<String> cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Text parameters are optional here and go in before the images.
        if (null != parameterValues) {
            for (String name : parameterValues.keySet()) {
                builder.addFormDataPart(name, parameterValues.get(name));
            }
        }

        // picMap must be non-null because it is iterated directly, and each value must be a
        // non-null byte array for RequestBody.create. Parts follow the map's iteration order.
        for (String name : picMap.keySet()) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + name + "\";filename=\"fuck.png\""),
                    RequestBody.create(MediaType.parse("image/png"), picMap.get(name)));
        }
        RequestBody requestBody = builder.build();

        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/apply/face/compare/app").post(requestBody)
                        .build(),
                cb
        );
    }


}
