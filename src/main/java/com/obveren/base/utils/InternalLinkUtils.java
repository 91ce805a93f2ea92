/*
 * Decides whether a push link Uri is handled internally by matching its host against a fixed set
 * of names, returning true only on a match.
 */
package com.obveren.base.utils;

import android.net.Uri;

/**
 * desc: 对Push Link Action做前置处理，某些Action需要内部跳转处理；
 */

public class InternalLinkUtils {

    public static boolean isInternalUri(Uri uri) {
        boolean isInternalUri = false;

        // The host is checked only after the scheme check passes; otherwise false is returned
        // without reading it.
        if ("".equals(uri.getScheme())) {
            // Host names match case-sensitively, and any host not listed leaves the result false.
            switch (uri.getHost()) {
                case "wallet_center":
                case "my_ecard":
                case "registeration_function":
                case "main":
                case "userinfo":
                case "manageAddressInfo":
                case "getAddressInfo":
                case "setting":
                case "bindAccount":
                case "changeLoginPassword":
                case "installment":
                case "share":
                case "open_link_in_new_window":
                    isInternalUri = true;
                    break;
            }
        }
        return isInternalUri;
    }
}
