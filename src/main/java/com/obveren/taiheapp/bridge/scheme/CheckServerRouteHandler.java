package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.http.SimpleHttpCallback;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.api.request.app.WorkStateApi;
import com.obveren.taiheapp.module.finance.activity.LaunchActivity;

import io.reactivex.annotations.NonNull;

/**
 * 检查服务器
 */
@Host(host = "checkServer")
@Scheme(scheme = "taihe")
public class CheckServerRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable final Context context) {
        WorkStateApi.getMendingUrls2(new SimpleHttpCallback<String>() {
            @Override public void onSuccess(String object) {
                // A non-empty reply means maintenance is underway. A null or empty reply, both
                // empty to TextUtils.isEmpty, reopens the launch screen.
                if (!TextUtils.isEmpty(object)) {
                    ToastUtils2.show("客官稍等，服务器在维护中");
                } else {
                    context.startActivity(LaunchActivity.createIntent(context));
                }
            }
        });
        // This returns before the server answers, so the router counts the link as handled at
        // once.
        return true;
    }
}
