/*
 * Starts the QR code scanner from JavaScript and either returns the scanned text to a callback or
 * just opens the scanner. scanEcard launches QRCodeScanActivity through BridgeActivity.
 * BridgeActivity's onActivityResult closes the bridge activity and forwards the "result_key" extra
 * to JS.
 */
package com.obveren.taiheapp.component.rn.handler;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.synono.pay.module.qrcode.activity.QRCodeScanActivity;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeActivityCallback;
import com.obveren.core.util.ErrorReporter;
import com.obveren.taiheapp.component.rn.RnUtils;

public class Rn2NativeScanHandler extends ReactContextBaseJavaModule {

    public Rn2NativeScanHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCEcardScanner";
    }

    @ReactMethod
    public void scanEcard(final Callback callback) {
        BridgeActivity.start(QRCodeScanActivity.newIntent(getCurrentActivity()),
                new BridgeActivityCallback() {
                    @Override
                    public void onActivityResult(BridgeActivity activity, int resultCode, final Intent data) {
                        try {
                            // The bridge activity is finished before the result code is checked,
                            // so it is closed on cancel as well as on success.
                            activity.finish();
                            // Only RESULT_OK produces a callback, so a cancelled scan leaves the
                            // callback uninvoked.
                            if (Activity.RESULT_OK == resultCode) {
                                final String scanResult = data.getStringExtra("result_key");
                                // The scanned string is read from the intent before posting. The
                                // Runnable then invokes the callback after a 250 delay through
                                // RnUtils.
                                RnUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.invoke(scanResult);
                                        } catch (Exception e) {
                                            ErrorReporter.report(e);
                                        }
                                    }
                                }, 250);
                            }
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                });
    }

    /**
     * 启动扫码，无回调
     */
    @ReactMethod
    public void scan() {
        // Opens the scanner directly from the current activity with no result handling, so nothing
        // scanned here is returned to JS.
        getCurrentActivity().startActivity(QRCodeScanActivity.newIntent(getCurrentActivity()));
    }
}
