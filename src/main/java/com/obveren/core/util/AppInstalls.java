/*
 * Checks whether a package is installed by asking the PackageManager for its info, and treats
 * NameNotFoundException as not installed; three convenience methods apply this check to fixed
 * package names.
 */
package com.obveren.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstalls {

    public static boolean isInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Only whether the lookup succeeds matters; flag 0 asks for no extra info and the
            // returned PackageInfo is discarded.
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

}
