/*
 * Registers with ServiceRegistry a service request for the "scan_code" action, built the same way
 * as the authentication request. Only the action name and the captured Context are set, while
 * type-and-key, params and callback return null.
 */
package com.obveren.shopping.routing.actions;

import android.content.Context;

import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.router.service.ServiceRequest;

import java.util.Map;

public class ScanCodeLauncher {
    /**
     * The Context passed here is captured by the anonymous request and returned unchanged from
     * getContext.
     */
    public static void registerScanCode(final Context context) {
        ServiceRegistry.register(new ServiceRequest() {
            @Override
            public String getAction() {
                return "scan_code";
            }

            @Override
            public String getTypeAndKey() {
                return null;
            }

            @Override
            public Map<String, ?> getParams() {
                return null;
            }

            @Override
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }
}
