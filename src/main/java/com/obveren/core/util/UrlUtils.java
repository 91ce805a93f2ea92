/*
 * Encodes a query-parameter value as UTF-8, with spaces becoming '+'. Null yields an empty string,
 * and an encoding error is reported and the text returned unencoded.
 */
package com.obveren.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    /**
     * 按 UTF-8 对 url 参数编码
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.report(e);
            return text;
        }
    }
}
