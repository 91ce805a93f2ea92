/*
 * Router service "toMyCode" wraps the invite friends fragment in a fragment host intent and starts
 * it from the request's context. When that context is null, the method returns without starting
 * anything.
 */
package com.obveren.taiheapp.bridge.route;

import android.content.Context;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.taiheapp.module.finance.fragment.invite.InviteFriendsFragment;

@ServiceName(value = "toMyCode")
public class MyCodeRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        Context context = request.getContext();
        if (context != null) {
            context.startActivity(FragmentHostActivity.createIntent(context, InviteFriendsFragment.newInstance()));
        }
    }
}
