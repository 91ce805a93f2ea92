/*
 * Decodes a URL-encoded value as UTF-8; any failure is reported and the input is returned
 * unchanged.
 */
package com.obveren.core.util;

import java.net.URLDecoder;

/**
 * url 参数解码（参数值本身又做过一次 URL 编码时使用）
 */
public class ParamDecoder {

    public static String decode(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (Exception e) {
            ErrorReporter.report(e);
            return encoded;
        }
    }
}
