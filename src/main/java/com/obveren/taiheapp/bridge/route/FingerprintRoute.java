/*
 * Router service "toFingerPrintPage" opens the fingerprint screen with the fixed argument 2 and
 * suppresses the opening transition when the caller is an activity. A null context does nothing.
 */
package com.obveren.taiheapp.bridge.route;

import android.app.Activity;
import android.content.Context;

import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintActivity;

@ServiceName(value = "toFingerPrintPage")
public class FingerprintRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        Context context = request.getContext();
        if (context != null) {
            FingerprintActivity.start(context, 2);
            // overridePendingTransition exists only on Activity, so a start from a plain Context
            // keeps the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }
}
