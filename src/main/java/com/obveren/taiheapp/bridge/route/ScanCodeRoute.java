/*
 * Router service "scan_code" starts the scan code activity, using the request's context both to
 * build the intent and to launch it.
 */
package com.obveren.taiheapp.bridge.route;

import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.taiheapp.module.trc.module.main.TrcScanCodeActivity;

@ServiceName(value = "scan_code")
public class ScanCodeRoute implements ServiceHandler {
    @Override
    public void handle(ServiceRequest request) {
        request.getContext().startActivity(TrcScanCodeActivity.createIntent(request.getContext()));
    }
}
