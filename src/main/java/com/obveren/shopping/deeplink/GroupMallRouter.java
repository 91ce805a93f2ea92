package com.obveren.shopping.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.shopping.config.AppUrls;

import io.reactivex.annotations.NonNull;

/**
 * trc://groupMall 打开商城H5的拼团商城，参数原样带上
 */
@Scheme(scheme = "trc")
@Host(host = "groupMall")
public class GroupMallRouter implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable Context context) {
        String url = AppUrls.BASE_URL + "groupMall";
        // Uses the encoded query so that escaped characters reach the web page exactly as they
        // came. With no query, no "?" is added.
        if (uri.getEncodedQuery() != null) {
            url += "?" + uri.getEncodedQuery();
        }
        Intent intent = WebViewActivity.createIntent(context, "拼团", url);
        // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android. An Activity context starts it in the current task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
