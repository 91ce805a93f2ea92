/*
 * Router service "toGesturePwd" opens the gesture password screen with the request's "type"
 * parameter. It turns off the transition animation when started from an activity, and a null
 * context does nothing.
 */
package com.obveren.taiheapp.bridge.route;

import android.app.Activity;
import android.content.Context;

import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.taiheapp.module.finance.activity.GesturePwdActivity;

@ServiceName(value = "toGesturePwd")
public class GesturePwdRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        Context context = request.getContext();
        if (context != null) {
            // The "type" value is unboxed through (int), so a missing entry throws
            // NullPointerException and a non-Integer value throws ClassCastException.
            context.startActivity(GesturePwdActivity.createIntent(context, (int) request.getParams().get("type")));
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }
}
