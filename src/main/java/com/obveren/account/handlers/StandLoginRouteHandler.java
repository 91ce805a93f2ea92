/*
 * Handles the "login_for_result" service request by opening StandLoginActivity. From an Activity
 * context it starts it for a result with request code 0; from any other context it starts the
 * intent from createIntent, so no result comes back to the caller.
 */
package com.obveren.account.handlers;

import android.app.Activity;
import android.content.Context;

import com.obveren.account.StandLoginActivity;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;

@ServiceName("login_for_result")
public class StandLoginRouteHandler implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        Context context = request.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            StandLoginActivity.startForResult(activity, 0);
        } else {
            context.startActivity(StandLoginActivity.createIntent(context));
        }
    }
}
