/*
 * Checks whether the server is under maintenance. The maintenance-URL endpoint is fetched as a raw
 * string, and the result is delivered either unchanged or parsed by Gson into the caller's
 * callback type. resultType reads that type argument from the callback's class with reflection, so
 * the callback must be a subclass that names its type parameter.
 */
package com.obveren.taiheapp.api.request.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.account.config.ServerUrls;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 服务器工作状态接口
 * <p>服务器维护时返回各底部 Tab 的维护页地址（mall/finance/discovery/shopcart/user），正常时不返回 data。</p>
 */
public class WorkStateApi {

    /**
     * Plain string concatenation, so ACCOUNT_SERVER must end with "/" for the path to be well
     * formed.
     */
    public static final String MENDING_URLS = ServerUrls.ACCOUNT_SERVER + "proxy/operation/app/mending";

    /**
     * 获取维护页地址。回调类型为 String 时得到原始内容（为空表示服务器正常），否则按回调的类型解析。
     */
    public static <T> Call getMendingUrls2(final HttpCallback<T> callback) {
        // For new HttpCallback<Foo>() {} this returns Foo, and for new HttpCallback<String>() {}
        // it returns String.class, which picks the raw branch below.
        final Type type = resultType(callback);
        return HttpClient.getInstance().get(MENDING_URLS, new HttpCallback<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String data) {
                if (type == String.class) {
                    callback.onSuccess((T) data);
                } else {
                    // An empty or null body is delivered as null, meaning the server is working
                    // normally. Anything else is parsed with Gson into the resolved type.
                    callback.onSuccess(TextUtils.isEmpty(data) ? null : (T) new Gson().fromJson(data, type));
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Failures are passed on unchanged.
                callback.onFailure(code, message);
            }
        });
    }

    private static Type resultType(Object callback) {
        // The type argument is looked up first on the generic superclass and then on the first
        // generic interface. A class that declares it in neither place makes the cast below throw
        // ClassCastException.
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    }
}
