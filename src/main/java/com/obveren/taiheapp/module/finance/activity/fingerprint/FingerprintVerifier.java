/*
 * Runs a one-off fingerprint check for the ll channel and reports the result through two
 * Runnables. The Runnables are posted to a Handler, so they run after the current call returns.
 * The static flags record whether the check was offered and whether the last failure had reason 3.
 */
package com.obveren.taiheapp.module.finance.activity.fingerprint;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.util.ToastUtils2;

public class FingerprintVerifier {

    public static boolean lockedOut = false;
    public static boolean available = false;

    public static void verify(final Context context, final LoadingDialog2 dialog, final Runnable success, final Runnable failed) {
        // The check is offered only when the device supports fingerprints and an ll pay password
        // is saved.
        boolean enabled = FingerprintUtils.isFingerprintAvailable(context) && !TextUtils.isEmpty(UserPrefs.getFingerprintPayLianlian());
        if (!enabled) {
            available = false;
            // new Handler() binds to the calling thread's Looper, so verify must run on a looper
            // thread.
            new Handler().post(failed);
            return;
        }

        available = true;
        showAuthDialog(context, dialog, success, failed);
    }

    private static void showAuthDialog(final Context context, final LoadingDialog2 dialog, final Runnable success, final Runnable failed) {
        new FingerprintDialog(context, 4, new FingerprintDialog.Callback2() {
            @Override
            public void success() {
                new Handler().post(success);
            }

            @Override
            public void fail(int reason) {
                // Reasons 1 to 3 run failed, and reason 1 also shows a mismatch toast. Any other
                // reason runs neither Runnable.
                if (2 == reason || 3 == reason)
                    new Handler().post(failed);
                else if (1 == reason) {
                    ToastUtils2.show("指纹不匹配");
                    new Handler().post(failed);
                }

                // Reset on every failure and true only for reason 3; a success leaves it
                // unchanged.
                lockedOut = 3 == reason;
            }
        }).show();
    }
}
