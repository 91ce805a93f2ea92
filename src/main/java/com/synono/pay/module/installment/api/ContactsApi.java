/*
 * Wraps two calls to the installment server through HttpHelper: a GET that fetches dictionary
 * entries for a given type, and a POST that submits a contact list as one form field. Each returns
 * the OkHttp Call so the caller can cancel it, and the result reaches the given callback.
 */
package com.synono.pay.module.installment.api;

import cn.velrara.velrara.installment.ocr.model.SysDictInfo;

import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.util.http.Callback;
import com.synono.pay.util.http.HttpHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 自动联系人认证
 */

public class ContactsApi {

    /**
     * 查询紧急联系人关系
     */
    public static Call queryContacts(String type, Callback<SysDictInfo> cb) {
        // This is a GET, because the builder never sets a method; the response reaches the
        // callback typed as SysDictInfo.
        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/query/sysdict?type=" + type)
                        .build(),
                cb
        );
    }

    /**
     * 自动联系人认证
     *
     * @param reqJson json格式的联系人列表
     */
    public static Call certifiedContact(String reqJson, Callback<String> cb) {
        // The whole contact list travels as one url-encoded field named reqJson, so the caller
        // must serialize it to JSON first.
        FormBody requestBody = new FormBody.Builder()
                .add("reqJson", reqJson)
                .build();
        return HttpHelper.execute(
                new Request.Builder()
                        .url(TrpayServerConfig.INSTALLMENT_URL + "fundsloan/auth/apply/contact").post(requestBody)
                        .build(),
                cb
        );
    }
}
