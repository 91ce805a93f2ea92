/*
 * Static readers for display metrics, telephony and SIM identifiers, OS build fields and external
 * storage state. getDeviceId mixes the telephony device id, the SIM serial and ANDROID_ID into one
 * UUID string, and the methods ending in 2 return the TelephonyManager values unchanged.
 */
package com.brateria.android.toolkit.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceInfo {

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Width first, then height, both in pixels.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return metrics.densityDpi;
    }

    /**
     * Each source string goes through hashCode: ANDROID_ID fills the high 64 bits, and the device
     * id's hash shifted left 32, combined with the SIM serial's hash, fills the low 64. The same
     * inputs always give the same UUID, but the source values can't be read back from it. The
     * telephony calls need the READ_PHONE_STATE permission.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // Concatenating with an empty string turns null into the text "null", so a missing value
        // still hashes instead of throwing.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * Returns the raw value, which is null when the SIM serial is unavailable.
     */
    public static String getSimSerialNumber2(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    public static String getSubscriberId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();

    }

    public static String getSimOperator2(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();

    }

    public static String getSimOperatorName2(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    /**
     * @return String The version of the current Android OS.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return String The manufacturer of the product/hardware or hardware
     * manufacturer.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * @return String The end-user-visible name for the end product or hardware
     * model name.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only media or a removed card give false.
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();

        return state.equals(Environment.MEDIA_MOUNTED);
    }
}
