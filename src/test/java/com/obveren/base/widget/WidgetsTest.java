/*
 * Checks behaviour the forms rely on: ClearEditText's change callbacks and clear icon,
 * BaseSmsButton's 60-second countdown on the main looper, and FingerprintDialog's success,
 * mismatch and use-password outcomes through Callback2. Each test runs in a fresh plain Activity
 * built in setUp. Time is advanced and fingerprint events are delivered by hand through
 * Robolectric shadows, with the main looper idled after events so posted callbacks run before the
 * assertions.
 */
package com.obveren.base.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.core.base.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the login, register, custody and pay forms rest on: the clearable input, the SMS countdown, the fingerprint
 * dialog's outcomes.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void clearEditTextReportsChangesAndClearsFromItsIcon() {
        final ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        final List<String> seen = new ArrayList<>();
        // Both hooks go through one listener; each change records an on: entry and then an after:
        // entry, in that order.
        edit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                seen.add("on:" + text);
            }

            @Override
            public void afterTextChanged(String text) {
                seen.add("after:" + text);
            }
        });
        // The field is focused before text is set, and the clear icon is then expected to show.
        edit.requestFocus();
        edit.setText("138 0013");
        assertEquals("[on:138 0013, after:138 0013]", seen.toString());
        assertTrue(edit.isClearIconVisible());

        // a form pauses its listener while it reformats the text itself
        edit.removeTextChangedListener(edit);
        edit.setText("1380013");
        edit.addTextChangedListener(edit);
        assertEquals(2, seen.size());

        // Measuring and laying out at 600 by 100 gives the view real bounds, which the touch below
        // needs to land on the icon.
        edit.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 600, 100);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x = 595 - paddingRight, y = 50 falls at the right end inside the padding
        // area; the text is cleared and the listener fires once more with an empty string.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 595 - edit.getPaddingRight(), 50, 0));
        assertEquals("", edit.getText().toString());
        assertFalse(edit.isClearIconVisible());
        assertEquals("after:", seen.get(seen.size() - 1));
    }

    @Test
    public void smsButtonCountsDownSixtySecondsOrStopsOnFailure() {
        BaseSmsButton button = new BaseSmsButton(activity);
        assertEquals("获取验证码", button.getText().toString());
        // Disabling starts the countdown, and the text switches to 60s at once.
        button.setEnabled(false);  // the code was requested
        assertFalse(button.isEnabled());
        assertEquals("60s后重新获取", button.getText().toString());
        // At 30 seconds the button is still disabled; 31 more, 61 in all, passes the 60-second
        // mark, so it is enabled again with the retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());

        button.setEnabled(false);
        // After a failed request the countdown stops, the button is enabled with its first text,
        // and idling 61 seconds shows no leftover tick rewrites it.
        button.setSmsCodeFailed(false);  // the request failed: ask again at once
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void fingerprintDialogReportsSuccessMismatchAndCancel() {
        final List<String> outcomes = new ArrayList<>();
        FingerprintDialog.Callback2 callback = new FingerprintDialog.Callback2() {
            @Override
            public void success() {
                outcomes.add("success");
            }

            @Override
            public void fail(int reason) {
                outcomes.add("fail" + reason);
            }
        };
        // Hardware present, one enrolled fingerprint and the fingerprint system feature are all
        // set before any dialog is shown.
        ShadowFingerprintManager manager = Shadow.extract(
                activity.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(1);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);

        FingerprintDialog dialog = new FingerprintDialog(activity, 2, callback);
        dialog.show();
        // Showing the dialog reports nothing by itself.
        assertTrue(outcomes.toString(), outcomes.isEmpty());
        // The success reaches the callback once the looper runs; the dialog is then reported once
        // and dismissed.
        manager.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", outcomes.remove(0));
        assertFalse(dialog.isShowing());

        dialog = new FingerprintDialog(activity, 6, callback);
        dialog.show();
        // Three failed scans in a row end in one fail callback with FAIL_NOT_MATCH.
        for (int i = 0; i < 3; i++) {
            manager.authenticationFails();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("fail" + FingerprintDialog.FAIL_NOT_MATCH, outcomes.remove(0));

        dialog = new FingerprintDialog(activity, 2, callback);
        dialog.show();
        // The other button reports FAIL_USE_PASSWORD with no idle needed; the final empty check
        // shows no case reported twice.
        dialog.findViewById(com.obveren.base.R.id.baseFingerprintOther).performClick();
        assertEquals("fail" + FingerprintDialog.FAIL_USE_PASSWORD, outcomes.remove(0));
        assertTrue(outcomes.isEmpty());
    }
}
