/*
 * Builds a WebViewActivity intent from a title, a URL and optional share fields, then starts it
 * from the given context. The shorter overloads and the aliases pass null for every share field.
 */
package com.obveren.base.router.web.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obveren.base.webview.WebViewActivity;

/**
 * 用WebViewActivity打开网页。各调用处的方法名不同，作用相同。
 */
public class PageRouter {

    public static void open(Context context, String title, String url, String shareTitle, String shareContent,
                            String shareUrl, String shareIcon) {
        Intent intent = WebViewActivity.createIntent(context, title, url, shareTitle, shareContent, shareUrl, shareIcon);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String title, String url) {
        open(context, title, url, null, null, null, null);
    }

    public static void openWeb(Context context, String title, String url) {
        open(context, title, url);
    }

    public static void openWebPage(Context context, String title, String url) {
        open(context, title, url);
    }

    public static void openWebPage(Context context, String title, String url, String shareTitle, String shareContent,
                                   String shareUrl, String shareIcon) {
        open(context, title, url, shareTitle, shareContent, shareUrl, shareIcon);
    }

    /**
     * Takes url before title, unlike the other methods, and swaps them into open's title, url
     * order.
     */
    public static void openLinkWithTitle(Context context, String url, String title) {
        open(context, title, url);
    }
}
