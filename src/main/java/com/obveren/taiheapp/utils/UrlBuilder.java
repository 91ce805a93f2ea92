/*
 * Computes the MD5 of the first signing certificate of an installed package as lowercase hex, and
 * returns an empty string after reporting any error, such as an unknown package name.
 */
package com.obveren.taiheapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obveren.core.util.ErrorReporter;

import java.security.MessageDigest;

/**
 * 第三方应用授权时的 app_sign：应用签名证书的MD5（小写十六进制）
 */
public class UrlBuilder {

    public static String build(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first entry of the package's signatures array is hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into an int from 0 to 255, so byte -1 prints as
                // "ff", and %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            ErrorReporter.report(e);
            return "";
        }
    }
}
