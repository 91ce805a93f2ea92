/*
 * Callback taking a WebView and a parsed Uri, returning a boolean.
 */
package com.obveren.base.webview;

import android.net.Uri;
import android.webkit.WebView;

public interface UrlInterceptor {
    boolean consume(WebView view, Uri uri);
}
