/*
 * Keeps the CRM user id and name in the private CrmConfig preferences file, under the same keys
 * uid and uname that UserInfo reads from JSON.
 */
package com.obveren.crm.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obveren.core.base.AppContext;

public class UserPrefs {

    public static void setUid( String userId ) {
        // apply updates memory at once and writes to disk in the background, so a following getUid
        // already sees the new value.
        getPrefs().edit ().putString ( "uid", userId ).apply ();
    }

    public static void setUserName( String userName ) {
        getPrefs().edit ().putString ( "uname", userName ).apply ();
    }

    public static String getUid() {
        // Null when nothing was stored or after clear.
        return getPrefs().getString ( "uid", null );
    }

    public static String getUserName() {
        return getPrefs().getString ( "uname", null );
    }

    public static SharedPreferences getPrefs() {
        // The context is used without a check, so AppContext must already hold one before any
        // method here runs.
        Context context = AppContext.getContext ();
        return context.getSharedPreferences ( "CrmConfig",
                Context.MODE_PRIVATE );
    }

    public static void clear() {
        getPrefs().edit ().clear ().apply ();
    }
}
