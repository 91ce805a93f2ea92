package com.obveren.taiheapp.bridge.scheme;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.aa;

import com.obveren.base.navigation.action.common.ShareHelper;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;

import io.reactivex.annotations.e;

@Host(host = "to_share")
@Scheme(scheme = "taihe")
public class ShareRouteHandler implements UriHandler {

    @Override
    public boolean handle(@e Uri uri, @aa Context context) {

        String shareUrl = uri.getQueryParameter("shareUrl");//分享url
        String shareTitle = uri.getQueryParameter("shareTitle");//分享标题
        String shareContent = uri.getQueryParameter("shareContent");//分享内容

        ShareHelper.share(context, shareUrl, shareTitle, shareContent);
        return true;
    }
}
