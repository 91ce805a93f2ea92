/*
 * Router service "toSetPaypwd" opens the pay password setup fragment in a fragment host activity
 * when the request has a context. With a null context it returns, and it makes no login check.
 */
package com.obveren.taiheapp.bridge.route;

import android.content.Context;

import com.obveren.account.fragment.SetPayPwdFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;

@ServiceName(value = "toSetPaypwd")
public class SetPaypwdRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        Context context = request.getContext();
        if (context != null) {
            FragmentHostActivity.startFragment(context, SetPayPwdFragment2.newInstance());
        }
    }
}
