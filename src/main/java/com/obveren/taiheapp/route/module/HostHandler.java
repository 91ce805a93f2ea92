package com.obveren.taiheapp.route.module;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.utils.DeviceUtils2;
import com.obveren.base.webview.UriParamUtils;
import com.obveren.taiheapp.component.rn.RnHostActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开RN页面的路由控制
 */
@Host(
        host = "host")
@Scheme(
        scheme = "trcrn")
public class HostHandler implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context) {
        String module = uri.getQueryParameter("module");
        String page = uri.getQueryParameter("page");
        Bundle bundle = new Bundle();
        // A missing page parameter is stored as a null value under the "page" key.
        bundle.putString("page", page);
        if (UserPrefs.isUserLoggedIn()) {
            //已登录时传入token和手机号
            bundle.putString("token", UserPrefs.getUserToken());
            bundle.putString("phone", UserPrefs.getLoginAcctName());
        }
        bundle.putString("channel", DeviceUtils2.getChannel());
        bundle.putString("appVersion", AppPrefs.getAppVersion());
        // Skipped for both null and empty push ids, so the page never receives an empty pushid.
        if (!TextUtils.isEmpty(AppPrefs.getUmengPushId())) {
            bundle.putString("pushid", AppPrefs.getUmengPushId());
        }
        bundle.putString("deviceId", AppPrefs.getDeviceId());
        if (!TextUtils.isEmpty(uri.getQueryParameter("params"))) {
            String paramsJson = UriParamUtils.getDecodedQueryParam(uri, "params");
            // Gson reads untyped JSON numbers into a HashMap as doubles, so {"id":3} ends up as
            // the string "3.0" after String.valueOf below.
            Map<?, ?> map = new Gson().fromJson(paramsJson, HashMap.class);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // These entries are put after the fixed keys, so a params key such as "page" or
                // "token" overwrites the value set above.
                bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("originUrl"))) {
            // Put last, so a non-empty originUrl query parameter wins over any originUrl entry
            // that came from params.
            bundle.putString("originUrl", uri.getQueryParameter("originUrl"));
        }
        context.startActivity(RnHostActivity.createIntent(context, module, bundle));
        return true;
    }
}
