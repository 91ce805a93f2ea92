/*
 * Starts sharing by opening a share URI through UrlRouter and keeps the given callback in a single
 * static slot until onShareResult delivers the outcome. The overload that takes separate fields
 * builds the URI itself: it turns link, title, content and icon into JSON with Gson, then into
 * URL-safe Base64. Only one share can be pending at a time, because starting another share
 * replaces the earlier callback, which then never fires.
 */
package com.obveren.base.router.service.common;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.share.callback.ShareCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享：打开 trc://share?params=Base64(json) 链接（由分享页处理），分享页结束时调用{@link #onShareResult}回报结果。
 */
public class ShareHelper {

    private static ShareCallback pendingCallback;

    public static void share(Context context, String shareUri) {
        share(context, shareUri, (ShareCallback) null);
    }

    public static void share(Context context, String shareUri, ShareCallback callback) {
        // Assigned even when null, which clears any callback left over from an earlier share.
        pendingCallback = callback;
        UrlRouter.open(context, shareUri);
    }

    public static void share(Context context, String shareUrl, String shareTitle, String shareContent) {
        share(context, shareUrl, shareTitle, shareContent, null, null);
    }

    public static void share(Context context, String shareUrl, String shareTitle, String shareContent, String shareIcon,
                             ShareCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("link", shareUrl);
        map.put("title", shareTitle);
        map.put("content", shareContent);
        map.put("icon", shareIcon);
        // URL_SAFE and NO_WRAP keep the encoded JSON free of '+', '/' and line breaks, so it can
        // sit in the query string.
        String params = Base64.encodeToString(new Gson().toJson(map).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        share(context, "trc://share?params=" + params, callback);
    }

    /**
     * 分享页回报结果：成功时message为分享到的平台。
     */
    public static void onShareResult(boolean success, String message) {
        // The callback is read and cleared before it is invoked, so each one fires at most once,
        // and a result that arrives with nothing pending is dropped.
        ShareCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(message);
        } else {
            callback.onFail(message);
        }
    }
}
