/*
 * Static accessors over one private SharedPreferences file that holds per-user state. Each getter
 * reads one key with a fixed default, and each setter writes one key with apply, which updates the
 * in-memory copy at once and persists in the background. String getters default to an empty string
 * except getUserToken, which defaults to null; boolean getters default to true or false per key.
 */
package com.obveren.base.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obveren.core.base.AppContext;

/**
 * 用户相关的本地存储：登录状态、token、账号、手势/指纹设置以及各种只提示一次的标记
 */
public class UserPrefs {

    /**
     * Renaming the file or any key below makes values already stored on the device unreachable.
     */
    private static final String PREFS_NAME = "UserPrefs";

    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_LOGIN_ACCT_NAME = "login_acct_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_AMOUNT_VISIBLE = "amount_visible";
    private static final String KEY_FINGERPRINT_PAY_BJCG = "fingerprint_pay_bjcg";
    private static final String KEY_FINGERPRINT_PAY_LIANLIAN = "fingerprint_pay_lianlian";
    private static final String KEY_FINGERPRINT_PAY_ECARD = "fingerprint_pay_ecard";
    private static final String KEY_FINGERPRINT_PAY_GUIDE = "fingerprint_pay_guide";
    private static final String KEY_FINGERPRINT_UNLOCK = "fingerprint_unlock";
    private static final String KEY_GESTURE_SET = "gesture_set";
    private static final String KEY_GESTURE_PASSWORD = "gesture_password";
    private static final String KEY_GESTURE_TIME = "gesture_time";
    private static final String KEY_BARRAGE_SET = "barrage_set";
    private static final String KEY_SELECTED_BID_TYPE = "selected_bid_type";
    private static final String KEY_AUTHEN_GUIDE_SHOWN = "authen_guide_shown";
    private static final String KEY_AUTHEN_GUIDE_SHOWN_AGAIN = "authen_guide_shown_again";
    private static final String KEY_USER_CHECKED = "user_checked";
    private static final String KEY_TAB_MORE_GUIDE_COVER = "tab_more_guide_cover";
    private static final String KEY_SPECIAL_CUSTOM_SHOWN = "special_custom_shown";
    private static final String KEY_SHOPPING_BAG_INFO = "shopping_bag_info";
    /**
     * Prefix for per-version keys: a version argument of "abc" is stored under
     * quiet_updater_showed_abc.
     */
    private static final String KEY_QUIET_UPDATER_PREFIX = "quiet_updater_showed_";
    private static final String KEY_NEW_NOTICE_COMING = "new_notice_coming";
    private static final String KEY_MY_ACCOUNT_RED_POINT = "my_account_red_point";
    private static final String KEY_LX_BLOCK_HIDDEN = "lx_block_hidden";
    private static final String KEY_LATEST_MESSAGE_TIME = "latest_message_time";
    private static final String KEY_GUIDE_PAGE_VERSION = "guide_page_version";

    /**
     * Looks up the file through the application context on every call, so AppContext must be set
     * up before any accessor runs. Android caches the instance per name, so repeated lookups
     * return the same object.
     */
    private static SharedPreferences getPrefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(String key, String value) {
        // Passing null removes the key, so the matching getter returns its default afterwards; for
        // example, setUserAvatar(null) makes getUserAvatar return "".
        getPrefs().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    // ---------------- 登录状态 ----------------

    /**
     * 已登录 = 保存了登录 token（登录请求的 token cookie 由 AppCookieJar 写入，退出登录时清除）
     */
    public static boolean isUserLoggedIn() {
        // TextUtils.isEmpty treats null and "" alike, so both a removed token and an empty token
        // mean logged out.
        return !TextUtils.isEmpty(getUserToken());
    }

    public static String getUserToken() {
        return getPrefs().getString(KEY_TOKEN, null);
    }

    /**
     * token 为 null 时清除（退出登录）
     */
    public static void setUserToken(String token) {
        if (token == null) {
            // Removing the key makes getUserToken fall back to its null default.
            getPrefs().edit().remove(KEY_TOKEN).apply();
        } else {
            putString(KEY_TOKEN, token);
        }
    }

    public static String getLoginAcctName() {
        return getPrefs().getString(KEY_LOGIN_ACCT_NAME, "");
    }

    public static void setLoginAcctName(String acctName) {
        putString(KEY_LOGIN_ACCT_NAME, acctName);
    }

    public static String getUserId() {
        // The empty-string default means callers get "" instead of null before the first save.
        return getPrefs().getString(KEY_USER_ID, "");
    }

    public static void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public static String getUserName() {
        return getPrefs().getString(KEY_USER_NAME, "");
    }

    public static void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public static String getUserAvatar() {
        return getPrefs().getString(KEY_USER_AVATAR, "");
    }

    public static void setUserAvatar(String avatar) {
        putString(KEY_USER_AVATAR, avatar);
    }

    // ---------------- 金额显示 ----------------

    public static boolean isAmountVisible() {
        // Defaults to true, so amounts are shown until setAmountVisible(false) is stored.
        return getPrefs().getBoolean(KEY_AMOUNT_VISIBLE, true);
    }

    public static void setAmountVisible(boolean visible) {
        putBoolean(KEY_AMOUNT_VISIBLE, visible);
    }

    // ---------------- 指纹支付（保存的支付密码） ----------------

    public static String getFingerprintPayBjcg() {
        return getPrefs().getString(KEY_FINGERPRINT_PAY_BJCG, "");
    }

    public static void setFingerprintPayBjcg(String payPassword) {
        putString(KEY_FINGERPRINT_PAY_BJCG, payPassword);
    }

    public static String getFingerprintPayLianlian() {
        return getPrefs().getString(KEY_FINGERPRINT_PAY_LIANLIAN, "");
    }

    public static void setFingerprintPayLianlian(String payPassword) {
        putString(KEY_FINGERPRINT_PAY_LIANLIAN, payPassword);
    }

    public static String getFingerprintPayEcard() {
        // Each payment channel has its own key. This e-card entry is also reached through
        // AccountPrefs.getEcardPayPassword and setEcardPayPassword.
        return getPrefs().getString(KEY_FINGERPRINT_PAY_ECARD, "");
    }

    public static void setFingerprintPayEcard(String payPassword) {
        putString(KEY_FINGERPRINT_PAY_ECARD, payPassword);
    }

    /**
     * 是否还需要弹出指纹支付引导
     */
    public static boolean isFingerprintPayGuide() {
        // Defaults to true, so the guide is offered until setFingerprintPayGuide(false) is stored.
        return getPrefs().getBoolean(KEY_FINGERPRINT_PAY_GUIDE, true);
    }

    public static void setFingerprintPayGuide(boolean show) {
        putBoolean(KEY_FINGERPRINT_PAY_GUIDE, show);
    }

    // ---------------- 指纹/手势解锁 ----------------

    public static boolean isFingerprintUnlock() {
        // Fingerprint unlock and the gesture-set flag default to false until explicitly enabled.
        return getPrefs().getBoolean(KEY_FINGERPRINT_UNLOCK, false);
    }

    public static void setFingerprintUnlock(boolean enabled) {
        putBoolean(KEY_FINGERPRINT_UNLOCK, enabled);
    }

    public static boolean isGestureSet() {
        return getPrefs().getBoolean(KEY_GESTURE_SET, false);
    }

    public static void setGestureSet(boolean set) {
        putBoolean(KEY_GESTURE_SET, set);
    }

    public static String getGesturePasswordContent() {
        // Returns "" when nothing is stored. isGestureSet is a separate flag and is not derived
        // from this value, so the two are updated independently.
        return getPrefs().getString(KEY_GESTURE_PASSWORD, "");
    }

    public static void setGesturePasswordContent(String content) {
        putString(KEY_GESTURE_PASSWORD, content);
    }

    /**
     * 上一次通过手势/指纹验证的时间
     */
    public static long getGestureTime() {
        // Returns 0 when no time has ever been stored.
        return getPrefs().getLong(KEY_GESTURE_TIME, 0L);
    }

    public static void setGestureTime(long time) {
        // Uses its own editor chain because the helpers above only write strings and booleans.
        getPrefs().edit().putLong(KEY_GESTURE_TIME, time).apply();
    }

    // ---------------- 其他设置与提示标记 ----------------

    /**
     * 弹幕开关，默认打开
     */
    public static boolean isBarrageSet() {
        return getPrefs().getBoolean(KEY_BARRAGE_SET, true);
    }

    public static void setBarrageSet(boolean set) {
        putBoolean(KEY_BARRAGE_SET, set);
    }

    public static String getSelectedBidType() {
        return getPrefs().getString(KEY_SELECTED_BID_TYPE, "");
    }

    public static void setSelectedBidType(String type) {
        putString(KEY_SELECTED_BID_TYPE, type);
    }

    public static boolean isAuthenGuideShown() {
        // These show-once flags default to true until written; of the flags in this section, only
        // isUserChecked and isLxBlockHidden default to false.
        return getPrefs().getBoolean(KEY_AUTHEN_GUIDE_SHOWN, true);
    }

    public static void setAuthenGuideShown(boolean shown) {
        putBoolean(KEY_AUTHEN_GUIDE_SHOWN, shown);
    }

    public static boolean isAuthenGuideShownAgain() {
        return getPrefs().getBoolean(KEY_AUTHEN_GUIDE_SHOWN_AGAIN, true);
    }

    public static void setAuthenGuideShownAgain(boolean shown) {
        putBoolean(KEY_AUTHEN_GUIDE_SHOWN_AGAIN, shown);
    }

    public static boolean isUserChecked() {
        return getPrefs().getBoolean(KEY_USER_CHECKED, false);
    }

    public static void setUserChecked(boolean checked) {
        putBoolean(KEY_USER_CHECKED, checked);
    }

    public static boolean isTabMoreGuideCoverShown() {
        return getPrefs().getBoolean(KEY_TAB_MORE_GUIDE_COVER, true);
    }

    public static void setTabMoreGuideCoverShown(boolean shown) {
        putBoolean(KEY_TAB_MORE_GUIDE_COVER, shown);
    }

    public static boolean isSpecialCustomShown() {
        return getPrefs().getBoolean(KEY_SPECIAL_CUSTOM_SHOWN, true);
    }

    public static void setSpecialCustomShown(boolean shown) {
        putBoolean(KEY_SPECIAL_CUSTOM_SHOWN, shown);
    }

    public static boolean hasShoppingBagInfo() {
        // Defaults to true until setShoppingBagInfo(false) is stored.
        return getPrefs().getBoolean(KEY_SHOPPING_BAG_INFO, true);
    }

    public static void setShoppingBagInfo(boolean has) {
        putBoolean(KEY_SHOPPING_BAG_INFO, has);
    }

    public static boolean isQuietUpdaterShowed(String version) {
        // Keyed per version string, so each version keeps its own flag and a version never seen
        // before reads false.
        return getPrefs().getBoolean(KEY_QUIET_UPDATER_PREFIX + version, false);
    }

    public static void setQuietUpdaterShowed(String version, boolean showed) {
        putBoolean(KEY_QUIET_UPDATER_PREFIX + version, showed);
    }

    public static void setNewNoticeComing(String createdTime) {
        putString(KEY_NEW_NOTICE_COMING, createdTime);
    }

    public static String getMyAccountRedPoint() {
        return getPrefs().getString(KEY_MY_ACCOUNT_RED_POINT, "");
    }

    public static void setMyAccountRedPoint(String value) {
        putString(KEY_MY_ACCOUNT_RED_POINT, value);
    }

    public static boolean isLxBlockHidden() {
        return getPrefs().getBoolean(KEY_LX_BLOCK_HIDDEN, false);
    }

    public static void setLxBlockHidden(boolean hidden) {
        putBoolean(KEY_LX_BLOCK_HIDDEN, hidden);
    }

    /**
     * 存管消息中心最新一条消息的时间，用于判断消息红点
     */
    public static void setLatestMessageTime(long time) {
        getPrefs().edit().putLong(KEY_LATEST_MESSAGE_TIME, time).apply();
    }

    public static long getBjcgMsgNotice() {
        // Reads the key that setLatestMessageTime writes, and returns 0 when none is stored.
        return getPrefs().getLong(KEY_LATEST_MESSAGE_TIME, 0L);
    }

    /**
     * 已展示过引导页的版本
     */
    public static String getGuidePageVersion() {
        // Returns an empty string until setGuidePageVersion stores a version.
        return getPrefs().getString(KEY_GUIDE_PAGE_VERSION, "");
    }

    public static void setGuidePageVersion(String version) {
        putString(KEY_GUIDE_PAGE_VERSION, version);
    }
}
