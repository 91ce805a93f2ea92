/*
 * Registers with ServiceRegistry a service request for the "toAuthentication" action. The request
 * carries only that action name and the Context given here; its type-and-key, params and callback
 * all return null.
 */
package com.obveren.shopping.routing.actions;

import android.content.Context;

import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.router.service.ServiceRequest;

import java.util.Map;

public class AuthenticationLauncher {
    /**
     * The Context is captured by the anonymous request and handed back from getContext each time
     * it is asked for, so the caller decides which Context the service sees.
     */
    public static void registerAuthentication(final Context context) {
        ServiceRegistry.register(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toAuthentication";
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
