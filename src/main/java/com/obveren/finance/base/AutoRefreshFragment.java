/*
 * Base fragment whose subclasses call refreshIfStale to re-prompt for local unlock. It reads
 * login, timing and unlock settings from the base UserPrefs, not the CRM one.
 */
package com.obveren.finance.base;

import android.text.TextUtils;

import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.base.utils.FingerprintUtils;

public class AutoRefreshFragment extends BaseFragment {
    private static final int REQUEST_CODE_FINGERPRINT = 0x1000;
    private static final int REQUEST_CODE_GESTURE = 0x1001;

    // Asks for fingerprint or gesture verification once the last check is older than 15 minutes
    protected void refreshIfStale() {
        if ( !UserPrefs.isUserLoggedIn () )
            return;
        // The window is 15*60*1000 = 900000 ms. Math.abs also triggers when the stored time lies
        // more than that ahead of the clock.
        if (Math.abs ( UserPrefs.getGestureTime () - System.currentTimeMillis () ) > 15 * 60 * 1000) {
            // Fingerprint wins when both are possible; if neither condition holds, nothing opens
            // even though the time has passed.
            if (FingerprintUtils.isFingerprintAvailable ( getActivity () )
                    && UserPrefs.isFingerprintUnlock ())
                ActivityNavigator.openFingerPrintPage( getActivity () );
            else if (!TextUtils.isEmpty ( UserPrefs.getGesturePasswordContent () ) && UserPrefs.isGestureSet ())
                ActivityNavigator.openGesturePwd( getActivity (), REQUEST_CODE_GESTURE );
        }
    }
}
