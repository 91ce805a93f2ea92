/*
 * Keeps user flags and the session token in one private SharedPreferences file held in a static
 * field. init must run before any accessor, since every getter and setter dereferences sp and
 * would throw a NullPointerException while it is still null. Storing a different token wipes the
 * whole file first, so flags saved under the previous token do not carry over.
 */
package com.synono.pay.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.synono.pay.util.http.HeaderConfigInterceptor;

public class UserConfig {
  private static SharedPreferences sp;

  public static void init(Context context) {
    // The application context keeps the static field from holding on to an activity.
    sp = context.getApplicationContext().getSharedPreferences("SdkUserConfig", Context.MODE_PRIVATE);
    HeaderConfigInterceptor.init(context.getApplicationContext());
  }

  public static final String KEY_IS_REAL_NAME_CERTIFIED = "isRealNameCertified";
  public static final boolean isRealNameCertified() {
    return sp.getBoolean(KEY_IS_REAL_NAME_CERTIFIED, false);
  }
  public static final void setRealNameCertified(boolean isAuthenticated) {
    sp.edit().putBoolean(KEY_IS_REAL_NAME_CERTIFIED, isAuthenticated).apply();
  }

  public static final String KEY_IS_CREDIT_EXTENDED = "isRealNameCertified";
  public static final boolean isCreditExtended() {
    return sp.getBoolean(KEY_IS_REAL_NAME_CERTIFIED, false);
  }
  public static final void setCreditExtended(boolean isAuthenticated) {
    sp.edit().putBoolean(KEY_IS_CREDIT_EXTENDED, isAuthenticated).apply();
  }

  public static final String KEY_PHONE = "phone";

  public static final String KEY_TOKEN = "token";
  public static final String getToken() {
    return sp.getString(KEY_TOKEN, null);
  }
  public static final void setToken(String token) {
    // token must be non-null, because equals is called on it; re-saving the same token leaves the
    // stored flags intact.
    if (!token.equals(getToken())) {
      clear();
      sp.edit().putString(KEY_TOKEN, token).apply();
    }
  }
  public static final void clearToken() {
    sp.edit().putString(KEY_TOKEN, "123").apply();
  }

  public static final boolean isPayPwdSet() {
    // The flag key embeds the current token, so each token has its own pay-password flag.
    return sp.getBoolean("PayPwdSetKey:" + getToken(), false);
  }
  public static final void setPayPwdSet(boolean isSet) {
    // commit writes synchronously, unlike the apply calls used elsewhere in this class.
    sp.edit().putBoolean("PayPwdSetKey:" + getToken(), isSet).commit();
  }

  public static void clear() {
    sp.edit().clear().apply();
  }
}
