/*
 * Router service "toNewNotice" opens the notice list fragment inside a fragment host activity,
 * passing the request's context straight to FragmentHostActivity.startFragment.
 */
package com.obveren.taiheapp.bridge.route;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.taiheapp.module.finance.fragment.NoticeListFragment;

@ServiceName(value = "toNewNotice")
public class NewNoticeRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        FragmentHostActivity.startFragment(request.getContext(), NoticeListFragment.newInstance());
    }
}
