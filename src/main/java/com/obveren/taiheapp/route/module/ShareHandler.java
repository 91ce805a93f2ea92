package com.obveren.taiheapp.route.module;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.taiheapp.CustomShareActivity;

/**
 * Share path handler
 */
@Host(
        host = "share")
@Scheme(
        scheme = "trc")
public class ShareHandler implements UriHandler {

    @Override
    public boolean handle(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context) {
        context.startActivity(CustomShareActivity.createIntent(context, uri));
        // The transition override applies only when the caller is an activity. Passing 0 for both
        // animations suppresses the enter and exit transitions.
        if (context instanceof Activity) {
            // 关闭转场动画
            ((Activity) context).overridePendingTransition(0, 0);
        }
        return true;
    }
}
