/*
 * Looks up the handler class registered for a request's action and runs a new instance of it
 * synchronously on the caller's thread.
 */
package com.obveren.base.router.service;

import com.obveren.core.util.ErrorReporter;

/**
 * 把服务请求交给注册了其action的处理器。
 */
public class ServiceRouter {

    public static void send(ServiceRequest request) {
        Class<? extends ServiceHandler> cls = ServiceRegistry.find(request.getAction());
        // An unknown action is reported, and if a callback exists it is failed with the same
        // message.
        if (cls == null) {
            ErrorReporter.report(new IllegalStateException("没有处理 " + request.getAction() + " 的服务"));
            if (request.getCallback() != null) {
                request.getCallback().onFail("没有处理 " + request.getAction() + " 的服务");
            }
            return;
        }
        try {
            // Exceptions from instantiating or running the handler are only reported; the
            // request's callback is not invoked here.
            cls.newInstance().handle(request);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
