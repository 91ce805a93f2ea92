/*
 * Handles the "account_login" service request by opening LoginActivity. When the request context
 * is an Activity, it starts it for a result with request code 0; otherwise it starts it plainly,
 * because only an Activity can receive a result.
 */
package com.obveren.account.handlers;

import android.app.Activity;
import android.content.Context;

import com.obveren.account.LoginActivity;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;

@ServiceName("account_login")
public class LoginRouteHandler implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        Context context = request.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            LoginActivity.startForResult(activity, 0);
        } else {
            LoginActivity.start(context);
        }
    }
}
