/*
 * Chooses between fingerprint and password payment for the e-card. selectPayStyle checks device
 * support and a stored e-card payment password; without both it runs the failure runnable,
 * otherwise it shows a fingerprint dialog whose success re-checks the stored password with the
 * server. Outcomes are reported only by posting one of the two runnables to a new Handler, so
 * callers must be on a thread with a Looper.
 */
package com.synono.pay.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.util.http.Callback;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;

import org.json.JSONObject;

/**
 * e卡指纹支付
 */

public class FingerprintEcardPayUtil {
    /**
     * Public static flag recording whether the last selectPayStyle call took the fingerprint path;
     * each call overwrites it.
     */
    public static boolean shouldStorePaypwd = false;

    public static void selectPayStyle(Context context, Runnable runnableSuccess, Runnable runnableFailed) {
        //是否支持指纹且已存储支付密码
        if (!FingerprintUtils.isSupported(context) || TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard())) {
            shouldStorePaypwd = false;

            // Posting instead of running directly queues the fallback for a later turn of the
            // looper, as with the asynchronous success path.
            new Handler().post(runnableFailed);
        } else {
            shouldStorePaypwd = true;

            fingerprintPayVerify(context, runnableSuccess, runnableFailed);
        }
    }

    private static void fingerprintPayVerify(final Context context, final Runnable runnableSuccess, final Runnable runnableFailed) {
        final FingerprintDialog fpg = new FingerprintDialog(context, 8, new FingerprintDialog.Callback2() {
            @Override
            public void success() {

                // A matched fingerprint only unlocks the flow; what the server actually verifies
                // is the password stored on the device.
                AccountApi.checkPaymentPassword(UserPrefs.getFingerprintPayEcard(), new Callback<String>() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        try {
                            JSONObject jsb = new JSONObject(jsonStr);
                            if (jsb.getBoolean("result")) {
                                new Handler().post(runnableSuccess);
                            } else if (!TextUtils.isEmpty(jsb.optString("remainTimes"))) {
                                ToastUtils2.show(jsb.getString("remainTimes"));
                                //修改了支付密码
                                UserPrefs.setFingerprintPayEcard("");
                                //弹出修改密码的提示
                                AlertHelper.show(context, "请输入e卡支付密码", "您的支付密码已经被修改", "取消",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AlertHelper.dialog.dismiss();
                                                AlertHelper.dialog = null;
                                            }
                                        }, "输入密码", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                new Handler().post(runnableFailed);
                                                AlertHelper.dialog.dismiss();
                                                AlertHelper.dialog = null;
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing result field lands here.
                            ToastUtils2.show("服务器有点忙");
                            ErrorReporter.report(e);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorDes) {
                        ToastUtils2.show(errorDes);
                    }
                });
            }

            @Override
            public void fail(int times) {
                // Counts 1 and 3 fall back with a mismatch toast, 2 falls back silently, and any
                // other count does nothing.
                if (1 == times || 3 == times) {
                    new Handler().post(runnableFailed);
                    ToastUtils2.show("指纹不匹配");
                } else if (2 == times) {
                    new Handler().post(runnableFailed);
                }
            }
        });
        fpg.show();
    }
}
