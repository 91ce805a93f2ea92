/*
 * Reads and writes app-wide values in one private SharedPreferences file, fetched through the
 * application context on every call. Setters save with apply(), which updates memory at once and
 * writes to disk in the background. Missing keys fall back to defaults: empty strings for text,
 * false for test mode and true for the first-use flag. The device id is the only value filled on
 * demand: it is copied from ANDROID_ID the first time it is read.
 */
package com.obveren.base.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.obveren.core.base.AppContext;

/**
 * 与用户无关的应用级本地存储：版本、测试模式、推送 id、地区数据标记等
 */
public class AppPrefs {

    private static final String PREFS_NAME = "AppPrefs";

    private static final String KEY_TEST_MODE = "test_mode";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_AREA_TAG = "area_tag";
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_UMENG_PUSH_ID = "umeng_push_id";
    private static final String KEY_FIRST_USE = "first_use_after_install";
    private static final String KEY_KILL_PROCESS = "kill_process";
    private static final String KEY_SYSTEM_INFO = "system_info";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Fetched on each access rather than held in a field, so it relies on AppContext already
     * holding a context.
     */
    private static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isTestMode() {
        return getPrefs().getBoolean(KEY_TEST_MODE, false);
    }

    public static void setTestMode(boolean testMode) {
        getPrefs().edit().putBoolean(KEY_TEST_MODE, testMode).apply();
    }

    /**
     * 当前应用版本号（启动时由配置写入）
     */
    public static String getAppVersion() {
        return getPrefs().getString(KEY_APP_VERSION, "");
    }

    public static void setAppVersion(String appVersion) {
        getPrefs().edit().putString(KEY_APP_VERSION, appVersion).apply();
    }

    /**
     * 是否需要展示引导页：当前版本还没展示过
     */
    public static boolean shouldShowGuide() {
        // TextUtils.equals tolerates nulls. The guide is due whenever the stored app version
        // differs from the version UserPrefs recorded for the guide. After setAppVersion stores a
        // new version, this returns true until the guide version is updated to match.
        return !TextUtils.equals(getAppVersion(), UserPrefs.getGuidePageVersion());
    }

    public static String getAreaTag() {
        return getPrefs().getString(KEY_AREA_TAG, "");
    }

    public static void setAreaTag(String areaTag) {
        getPrefs().edit().putString(KEY_AREA_TAG, areaTag).apply();
    }

    /**
     * 弹幕最近一条记录的创建时间
     */
    public static String getCreateTime() {
        return getPrefs().getString(KEY_CREATE_TIME, "");
    }

    public static void setCreateTime(String createTime) {
        getPrefs().edit().putString(KEY_CREATE_TIME, createTime).apply();
    }

    public static String getUmengPushId() {
        return getPrefs().getString(KEY_UMENG_PUSH_ID, "");
    }

    public static void setUmengPushId(String pushId) {
        getPrefs().edit().putString(KEY_UMENG_PUSH_ID, pushId).apply();
    }

    public static boolean isFirstUserAfterInstall() {
        // Defaults to true, so a fresh install reports first use until
        // setFirstUserAfterInstall(false) is called.
        return getPrefs().getBoolean(KEY_FIRST_USE, true);
    }

    public static void setFirstUserAfterInstall(boolean first) {
        getPrefs().edit().putBoolean(KEY_FIRST_USE, first).apply();
    }

    public static void setKillProcess(boolean kill) {
        getPrefs().edit().putBoolean(KEY_KILL_PROCESS, kill).apply();
    }

    /**
     * 渠道标记，下载安装包时带上
     */
    public static String getSystemInfo() {
        return getPrefs().getString(KEY_SYSTEM_INFO, "");
    }

    public static String getDeviceId() {
        // A null default lets both an absent key and a stored empty value fall through to the
        // system lookup.
        String deviceId = getPrefs().getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Caches the looked-up id so later calls skip the Settings query.
            getPrefs().edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
