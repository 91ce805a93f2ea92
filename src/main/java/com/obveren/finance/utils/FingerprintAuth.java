/*
 * Chooses between fingerprint confirmation and a fallback: unsupported hardware or no stored
 * fingerprint pay setting posts fallback at once, otherwise a FingerprintDialog reports back. The
 * two static flags record whether fingerprint was attempted and whether the last failure count was
 * 3, and they are shared by all callers.
 */
package com.obveren.finance.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.util.ToastUtils2;

public class FingerprintAuth {

    public static boolean fingerprintEnabled = false;
    public static boolean lockedOut = false;

    public static void authenticate(Context context, LoadingDialog2 loadingDialog, final Runnable next, final Runnable fallback) {
        if (!FingerprintUtils.isSupported(context)) {//手机不支持指纹识别，则走fallback回调
            fingerprintEnabled = false;
            new Handler().post(fallback);
        } else {
            if (TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())) {
                fingerprintEnabled = false;
                new Handler().post(fallback);
            } else {
                fingerprintEnabled = true;
                showFingerprintDialog(context, loadingDialog, next, fallback);
            }

        }
    }

    private static void showFingerprintDialog(Context context, LoadingDialog2 loadingDialog, final Runnable next, final Runnable fallback) {
        FingerprintDialog fingerprintDialog = new FingerprintDialog(context, 6, new FingerprintDialog.Callback2() {
            @Override
            public void success() {
                new Handler().post(next);
            }

            @Override
            public void fail(int times) {
                // One failure shows a mismatch toast and then falls back; two or three failures
                // fall back directly; other counts post nothing. lockedOut is reassigned on every
                // failure, so any count other than 3 clears it.
                if (2 == times || 3 == times) {
                    new Handler().post(fallback);
                }else if (1 == times){
                    ToastUtils2.show("指纹不匹配");
                    new Handler().post(fallback);
                }

                FingerprintAuth.lockedOut = 3 == times;
            }
        });
        fingerprintDialog.show();
    }
}
