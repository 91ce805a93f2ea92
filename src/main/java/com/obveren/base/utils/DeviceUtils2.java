/*
 * Reads the app's channel value from the manifest's application meta-data, and returns an empty
 * string when the value is absent or cannot be read.
 */
package com.obveren.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obveren.core.base.AppContext;

public class DeviceUtils2 {

    /**
     * 渠道号：清单中 meta-data UMENG_CHANNEL 的值，没有时为空串
     */
    public static String getChannel() {
        try {
            Context context = AppContext.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Meta-data values can be non-strings, such as an integer, so String.valueOf
                // converts whatever is stored.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (Exception e) {
            // 取不到时按无渠道处理
        }
        return "";
    }
}
