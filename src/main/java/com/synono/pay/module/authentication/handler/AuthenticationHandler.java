/*
 * Handles the toAuthentication service request by opening TrpayThirdPartyAccountFragment inside
 * FragmentHostActivity, using only the request's context; nothing else from the request is read.
 */
package com.synono.pay.module.authentication.handler;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.module.authentication.ui.TrpayThirdPartyAccountFragment;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceRequest;

@ServiceName("toAuthentication")
public class AuthenticationHandler implements ServiceHandler {

    @Override
    public void handle(ServiceRequest request) {
        FragmentHostActivity.openFragment(request.getContext(),TrpayThirdPartyAccountFragment.newInstance());
    }

}
