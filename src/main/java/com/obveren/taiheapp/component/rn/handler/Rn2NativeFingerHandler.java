/*
 * Exposes fingerprint support checks, fingerprint-gated callbacks and storage of an e-card payment
 * password in AccountPrefs to JavaScript. Both authenticate methods build a FingerprintDialog on
 * the UI thread through RnUtils.runOnUiThread. On success, one returns the stored password and the
 * other returns nothing. Both translate the dialog's failure type into the same JS error codes.
 * authenticateEcardPay can succeed only after setEcardPayPassword has stored a non-empty value.
 */
package com.obveren.taiheapp.component.rn.handler;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.base.common.prefs.AccountPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.taiheapp.component.rn.RnUtils;

public class Rn2NativeFingerHandler extends ReactContextBaseJavaModule {

    public Rn2NativeFingerHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCTouchIDUtil";
    }

    /**
     * 是否支持指纹
     */
    @ReactMethod
    public void isSupported(Callback callback) {
        // Any exception here is swallowed without being reported, so JS gets no callback in that
        // case.
        try {
            boolean isSup = FingerprintUtils.isSupported(getCurrentActivity());
            callback.invoke(isSup);
        } catch (Exception e) {
        }
    }

    /**
     * 设置电子卡支付密码
     */
    @ReactMethod
    public void setEcardPayPassword(String pass) {
        try {
            // The value is written to AccountPrefs, and authenticateEcardPay later reads it back
            // from there.
            AccountPrefs.setEcardPayPassword(pass);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * 指纹验证后回调电子卡支付密码，失败时回调错误码
     */
    @ReactMethod
    public void authenticateEcardPay(String text2sign,
                                     final Callback successCallback,
                                     final Callback failCallback
    ) {
        // The dialog is created inside a Runnable handed to RnUtils.runOnUiThread.
        // getCurrentActivity is therefore read when the Runnable runs, not when JS makes the call.
        RnUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FingerprintDialog(getCurrentActivity(), 8,
                        new FingerprintDialog.Callback2() {
                            @Override
                            public void success() {
                                try {
                                    // TextUtils.isEmpty is true for both null and "". A recognized
                                    // fingerprint with no stored password is therefore reported as
                                    // code 3, the same code as unknown failures.
                                    if (TextUtils.isEmpty(AccountPrefs.getEcardPayPassword())) {
                                        failCallback.invoke(3);
                                    } else {
                                        successCallback.invoke(AccountPrefs.getEcardPayPassword());
                                    }
                                } catch (Exception e) {
                                    ErrorReporter.report(e);
                                }
                            }

                            @Override
                            public void fail(int bTrainFingerErrorType) {
                                try {
                                    // Dialog failure types map to JS codes as follows: 1 or 2
                                    // become 1, 3 becomes 2, and anything else becomes 3. For
                                    // example, a type of 5 reaches JS as 3.
                                    switch (bTrainFingerErrorType) {
                                        case 1:
                                        case 2:
                                            failCallback.invoke(1);
                                            break;

                                        case 3:
                                            failCallback.invoke(2);
                                            break;

                                        default:
                                            // 其他错误
                                            failCallback.invoke(3);
                                            break;
                                    }
                                } catch (Exception e) {
                                    ErrorReporter.report(e);
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * 使用指纹识别
     */
    @ReactMethod
    public void authenticate(String text2sign,
                             final Callback successCallback,
                             final Callback failCallback
    ) {
        // Same dialog flow as authenticateEcardPay, except that success passes no arguments and
        // never reads AccountPrefs.
        RnUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FingerprintDialog(getCurrentActivity(), 8,
                        new FingerprintDialog.Callback2() {
                            @Override
                            public void success() {
                                try {
                                    successCallback.invoke();
                                } catch (Exception e) {
                                    ErrorReporter.report(e);
                                }
                            }

                            @Override
                            public void fail(int bTrainFingerErrorType) {
                                try {
                                    // This mapping repeats the one in authenticateEcardPay, so a
                                    // change to one must be copied to the other to keep JS codes
                                    // consistent.
                                    switch (bTrainFingerErrorType) {
                                        case 1:
                                        case 2:
                                            failCallback.invoke(1);
                                            break;

                                        case 3:
                                            failCallback.invoke(2);
                                            break;

                                        default:
                                            // 其他错误
                                            failCallback.invoke(3);
                                            break;
                                    }
                                } catch (Exception e) {
                                    ErrorReporter.report(e);
                                }
                            }
                        }).show();
            }
        });
    }


}
