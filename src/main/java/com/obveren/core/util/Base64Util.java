/*
 * Converts strings to and from URL-safe Base64. On any failure, both methods report the error and
 * return an empty string instead of throwing.
 */
package com.obveren.core.util;

import android.util.Base64;

public class Base64Util {

    public static String decode(String input){
        try {
            // normalize to the URL-safe alphabet and drop padding before decoding
            String url_safe_input = input.replace(' ', '-').replace('+', '-').replace('/', '_').replace("=","");
            // For example, "a+b/c=" becomes "a-b_c" before decoding; the bytes use the platform
            // default charset.
            return new String(Base64.decode(url_safe_input.getBytes(), Base64.URL_SAFE));
        } catch (Exception e) {
           ErrorReporter.report(e);
            return "";
        }
    }

    public static String encode(String input) {
        try {
            return Base64.encodeToString(input.getBytes(), Base64.URL_SAFE);
        } catch (Exception e1) {
            ErrorReporter.report(e1);
            return "";
        }
    }
}
