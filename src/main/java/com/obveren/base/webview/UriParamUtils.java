/*
 * Reads a query parameter and passes the value through ParamDecoder.decode; an absent parameter
 * yields null without calling the decoder.
 */
package com.obveren.base.webview;

import android.net.Uri;

import com.obveren.core.util.ParamDecoder;

public class UriParamUtils {
    public static String getDecodedQueryParam(Uri uri, String paramName) {
        String encodedParam = uri.getQueryParameter(paramName);
        return (encodedParam == null) ? null : ParamDecoder.decode(encodedParam);
    }
}
