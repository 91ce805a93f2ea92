/*
 * Drives fingerprint unlock end to end under Robolectric. A shadowed fingerprint manager reports
 * hardware and one enrolled finger. Tapping the settings switch and faking a successful match
 * turns unlocking on. The same shadow then answers the lock screen started through
 * ActivityNavigator, where a second faked match must finish the activity and store a fresh unlock
 * time. Each faked match comes after an idle() that lets the page begin listening, so the tap,
 * idle, succeed, idle order matters.
 */
package com.obveren.taiheapp.jobs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintActivity;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintLockFragment;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintUnlockFragment;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Fingerprint (service toFingerPrintPage): turning fingerprint unlock on verifies a finger first; the lock
 * screen unlocks with a matching finger.
 */
public class FingerprintTest extends JobsTestBase {

    /**
     * Configures the shadow behind the app's FingerprintManager and declares the fingerprint
     * system feature; it runs before any page checks for a sensor, so the pages see hardware and
     * one enrolled finger.
     */
    private ShadowFingerprintManager fingers() {
        ShadowFingerprintManager fingers = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        return fingers;
    }

    /**
     * Sends a down and up pair at the same point and instant through dispatchTouchEvent, so the
     * view's own touch handling runs and not only an attached click listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    @Test
    public void fingerprintUnlockIsTurnedOnThenUnlocks() throws Exception {
        login();
        ShadowFingerprintManager fingers = fingers();

        FragmentHostActivity settings = launch(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, FingerprintLockFragment.newInstance()));
        tap(settings.findViewById(R.id.fingerprintSlipButton));
        idle();
        // Faking a match only has an effect once the idle above has let the page start an
        // authentication for the shadow to answer.
        fingers.authenticationSucceeds();
        idle();
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserPrefs.isFingerprintUnlock());

        // With the unlock time reset to 0, the final check that it lies within 60000 ms of now can
        // only pass if unlocking writes it again.
        UserPrefs.setGestureTime(0L);
        ActivityNavigator.openFingerPrintPage(settings);
        Intent lockScreen = nextStarted();
        assertStarts(FingerprintActivity.class, lockScreen);
        FingerprintActivity lock = launch(FingerprintActivity.class, lockScreen);
        shown(lock, FingerprintUnlockFragment.class);
        fingers.authenticationSucceeds();
        idle();
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        assertTrue(System.currentTimeMillis() - UserPrefs.getGestureTime() < 60000);
    }
}
