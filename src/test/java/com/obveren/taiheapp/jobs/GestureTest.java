/*
 * Exercises the gesture password through GesturePwdActivity, feeding patterns straight to the
 * fragments' onPatternDetected instead of drawing on the view. In set mode a pattern under four
 * cells is refused, the first valid pattern must be repeated, and a mismatch starts the pair over.
 * Only a matching pair finishes the page, sends the pattern to the account server and stores an
 * encoded copy. The lock page is then opened through the same service and checked against that
 * stored pattern.
 */
package com.obveren.taiheapp.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.brateria.android.common.widget.LockPatternView;
import com.brateria.android.toolkit.security.PatternEncoder;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.finance.activity.GesturePwdActivity;
import com.obveren.taiheapp.module.finance.activity.GestureSetFragment;
import com.obveren.taiheapp.module.finance.activity.GestureVerifyFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Gesture password (service toGesturePwd): set with its rules (at least 4 points, drawn twice alike), then
 * unlock with it.
 */
public class GestureTest extends JobsTestBase {

    /**
     * Maps cell indexes 0 to 8 onto a 3x3 grid row by row; index 5, for example, becomes row 5/3 =
     * 1, column 5%3 = 2.
     */
    private static List<LockPatternView.Cell> pattern(int... cells) {
        List<LockPatternView.Cell> list = new ArrayList<>();
        for (int cell : cells) {
            list.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        return list;
    }

    /**
     * Opens the page the way other modules do, through ActivityNavigator, and returns the Intent
     * it queued so the test can launch it itself.
     */
    private Intent viaService(int type) {
        ActivityNavigator.openGesturePwd(app, type);
        Intent intent = nextStarted();
        assertStarts(GesturePwdActivity.class, intent);
        return intent;
    }

    @Test
    public void gestureIsSetThenUnlocks() throws Exception {
        login();
        final GesturePwdActivity setting = launch(GesturePwdActivity.class, viaService(GesturePwdActivity.MODE_SET));
        GestureSetFragment set = shown(setting, GestureSetFragment.class);
        TextView tip = (TextView) setting.findViewById(R.id.gesture_tip_txt);

        set.onPatternDetected(pattern(0, 1, 2));
        assertEquals("至少连接4个点，请重新绘制", tip.getText().toString());
        set.onPatternDetected(pattern(0, 1, 2, 5));
        assertEquals("请再次绘制手势密码", tip.getText().toString());
        set.onPatternDetected(pattern(0, 1, 2, 4));
        assertEquals("与上次绘制不一致，请重新绘制", tip.getText().toString());
        // After the mismatch nothing is stored, so the next two identical patterns count as a
        // fresh first and second drawing.
        assertFalse(UserPrefs.isGestureSet());

        set.onPatternDetected(pattern(0, 1, 2, 5));
        set.onPatternDetected(pattern(0, 1, 2, 5));
        waitUntil(() -> setting.isFinishing());
        // The server receives the cells numbered from 1 (0, 1, 2, 5 become 1236), while the stored
        // copy encodes them numbered from 0.
        assertEquals("pwd=1236", request("PUT", "/account/user/gesture").getBody().readUtf8());
        assertTrue(UserPrefs.isGestureSet());
        assertEquals(PatternEncoder.encode("0125"), UserPrefs.getGesturePasswordContent());

        // the lock screen (as finance's pages ask for it once the last unlock is stale)
        UserPrefs.setGestureTime(0L);
        GesturePwdActivity lock = launch(GesturePwdActivity.class, viaService(0x1001));
        GestureVerifyFragment verify = shown(lock, GestureVerifyFragment.class);
        // This five-cell pattern differs from the stored one, so the page shows the error and
        // stays open.
        verify.onPatternDetected(pattern(0, 1, 2, 4, 8));
        assertEquals("密码错误，请再试一次", ((TextView) lock.findViewById(R.id.gesture_tip_txt)).getText().toString());
        assertFalse(lock.isFinishing());
        verify.onPatternDetected(pattern(0, 1, 2, 5));
        assertTrue(lock.isFinishing());
        assertTrue(System.currentTimeMillis() - UserPrefs.getGestureTime() < 60000);
    }
}
