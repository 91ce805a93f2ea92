/*
 * Answers whether fingerprint checks can be used. Each answer is false on a null context, below
 * API 23, or if the compat fingerprint manager throws.
 */
package com.obveren.base.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * 指纹能力判断
 */
public class FingerprintUtils {

    /**
     * 设备有指纹硬件
     */
    public static boolean isSupported(Context context) {
        // Returns early before any fingerprint API is touched.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            // Any exception from the manager is treated as no hardware.
            return FingerprintManagerCompat.from(context).isHardwareDetected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设备有指纹硬件且已录入指纹，可以进行指纹验证
     */
    public static boolean isFingerprintAvailable(Context context) {
        // Reuses the hardware check, so its null and API guards apply here too.
        if (!isSupported(context)) {
            return false;
        }
        try {
            return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }
}
