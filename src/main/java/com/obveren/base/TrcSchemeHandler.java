/*
 * Handles trc uris with host open_link_in_new_window by reading the target page, its title and
 * four share fields from query parameters. It opens them in WebViewActivity as a new task and
 * always reports the uri as handled.
 */
package com.obveren.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.UriParamUtils;
import com.obveren.base.webview.WebViewActivity;

import io.reactivex.annotations.NonNull;

@Scheme(scheme = "trc")
@Host(host = "open_link_in_new_window")
public class TrcSchemeHandler implements UriHandler {
    @Override
    public boolean handle(@NonNull Uri url, @Nullable Context from) {
        // The page to load travels inside the outer uri as the url query parameter rather than as
        // the uri itself.
        String webUrl = UriParamUtils.getDecodedQueryParam(url, "url");

        // Argument order matters here: title, page url, then share title, content, url and icon.
        Intent intent = WebViewActivity.createIntent(from,
                UriParamUtils.getDecodedQueryParam(url, "title"),
                webUrl,
                UriParamUtils.getDecodedQueryParam(url, "shareTitle"),
                UriParamUtils.getDecodedQueryParam(url, "shareContent"),
                UriParamUtils.getDecodedQueryParam(url, "shareUrl"),
                UriParamUtils.getDecodedQueryParam(url, "shareIcon"));
        // setFlags replaces any flags createIntent set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        return true;
    }

}
