/*
 * Process-wide list of interceptor classes, kept in registration order. register appends only
 * classes not already present, and getInterceptors returns the live list itself, so callers see
 * later registrations.
 */
package com.obveren.base.webview;

import java.util.LinkedList;

public class UrlInterceptorRegistry {
    private static LinkedList<Class<? extends UrlInterceptor>> registeredInterceptors = new LinkedList<>();

    public static LinkedList<Class<? extends UrlInterceptor>> getInterceptors() {
        return registeredInterceptors;
    }

    /**
     * A null varargs array is ignored; a class passed twice, within one call or across calls, is
     * stored once.
     */
    public static void register(Class<? extends UrlInterceptor>... interceptors) {
        if (interceptors != null) {
            for (Class<? extends UrlInterceptor> interceptorClass : interceptors) {
                if (!registeredInterceptors.contains(interceptorClass)) {
                    registeredInterceptors.add(interceptorClass);
                }
            }
        }
    }
}
