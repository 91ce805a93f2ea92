package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.service.common.ShareHelper;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;

import io.reactivex.annotations.NonNull;

@Host(host = "to_share")
@Scheme(scheme = "taihe")
public class ShareRouteHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Uri uri, @Nullable Context context) {

        // Any parameter missing from the URI comes back as null from getQueryParameter.
        String shareUrl = uri.getQueryParameter("shareUrl");//分享url
        String shareTitle = uri.getQueryParameter("shareTitle");//分享标题
        String shareContent = uri.getQueryParameter("shareContent");//分享内容

        // The three values are passed exactly as read, with no decoding or defaults added here.
        ShareHelper.share(context, shareUrl, shareTitle, shareContent);
        return true;
    }
}
