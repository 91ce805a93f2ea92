/*
 * Opens any http uri in WebViewActivity, loading the whole uri string as the page, and always
 * reports the uri as handled.
 */
package com.obveren.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.WebViewActivity;

import io.reactivex.annotations.NonNull;

@Scheme(scheme = "http")
public class HttpSchemeHandler implements UriHandler {
    @Override
    public boolean handle(@NonNull Uri url, @Nullable Context from) {
        Intent intent = WebViewActivity.createIntent(from, url.toString());
        // Android needs NEW_TASK to start an activity from a non-Activity context; setFlags also
        // replaces any flags createIntent set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        return true;
    }
}
