/*
 * Opens a URL string in three steps: it first rewrites the string through an alias table, then
 * offers it to HandlerRegistry, and only if no handler accepts it does it fall back by scheme.
 * Three listed in-app schemes produce a toast saying the app version cannot handle the URL. Any
 * other scheme is opened through an external ACTION_VIEW activity after a one-second delay.
 * Aliases apply only after setAliasMap() has been called, and the map is held by reference.
 */
package com.obveren.base.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 根据Url跳转。内部处理trc://及常规跳转。
 */
public class UrlRouter {

    /**
     * Keys are URL prefixes and values are replacement URLs; null means no rewriting.
     */
    private static HashMap<String, String> aliasMap;
    private static Pattern schemePattern = Pattern.compile("^[a-z|A-Z]{1,}://");

    public static void setAliasMap(HashMap<String, String> map) {
        aliasMap = map;
    }

    public static void open(Context context, @Nullable Uri url) {
        // String.valueOf turns a null Uri into the text "null", which fails the scheme check, so
        // nothing happens.
        open(context, String.valueOf(url));
    }

    public static void open(Context context, @Nullable String url) {
        if (url == null) {
            return;
        }

        try {
            if (!schemePattern.matcher(url).find()) {
                return;
            }
            // Trimming comes after the anchored pattern check, so a URL with leading spaces has
            // already been rejected.
            url = resolveAlias(url.trim());
            Uri uri = Uri.parse(url);
            if (HandlerRegistry.dispatch(uri, context)) {
                return;
            }
            // Lower-casing lets an upper-case scheme reach the same cases.
            String s = uri.getScheme().toLowerCase();
            switch (s) {
                case "trc":
                case "taihe":
                case "trcrn":
                    ToastUtils2.show("App版本太低，无法处理Url:" + url);
                    break;
                default:
                    openExternal(context, uri);
                    break;
            }
        } catch (Exception e) {
            // Every failure, including a null scheme, is reported rather than thrown to the
            // caller.
            ErrorReporter.report(e);
        }
    }

    public static String resolveAlias(String url) {
        if (aliasMap == null) {
            return url;
        }

        for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
            String k = entry.getKey();
            if (!url.startsWith(k)) {
                continue;
            }

            Uri aliasUri = Uri.parse(k);
            // A URL with no host throws here; open() catches and reports it.
            if (!Uri.parse(url).getHost().equals(aliasUri.getHost())) {
                continue;
            }

            url = entry.getValue() + "&originUrl=" + UrlUtils.encode(url);
            break;
        }
        return url;
    }

    /**
     * Shows a warning toast, then after 1000 ms starts an ACTION_VIEW activity.
     * FLAG_ACTIVITY_NEW_TASK lets this work when context is not an Activity. new Handler() binds
     * to the calling thread's Looper and throws on a thread without one; that exception is caught
     * and reported.
     */
    private static void openExternal(final Context context, final Uri uri) {
        try {
            ToastUtils2.show("即将离开示例商店跳转至第三方应用，请注意安全！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no installed activity can take the Uri, only the toast appears.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
