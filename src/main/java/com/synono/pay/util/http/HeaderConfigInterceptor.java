/*
 * OkHttp interceptor that adds common headers to every request: token, appId and from when they
 * are non-empty, and the app version, platform and OS version always. init must run once with a
 * Context to read the app version; until then the version header is sent empty.
 */
package com.synono.pay.util.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.UserConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给支付SDK的每个请求加上公共请求头：令牌、应用、渠道、版本与设备信息
 */
public class HeaderConfigInterceptor implements Interceptor {
    /**
     * Never null after init: a missing package or a null versionName both become an empty string.
     */
    private static String appVersion = "";

    public static void init(Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        if (appVersion == null) {
            appVersion = "";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = UserConfig.getToken();
        if (!TextUtils.isEmpty(token)) {
            // OkHttp's header replaces any header of the same name already on the request instead
            // of adding a second one.
            builder.header("token", token);
        }
        if (!TextUtils.isEmpty(PayInfo.appId)) {
            builder.header("appId", PayInfo.appId);
        }
        if (!TextUtils.isEmpty(PayInfo.from)) {
            builder.header("from", PayInfo.from);
        }
        builder.header("version", appVersion);
        builder.header("platform", "android");
        builder.header("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        return chain.proceed(builder.build());
    }
}
