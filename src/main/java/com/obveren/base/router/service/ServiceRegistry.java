/*
 * Keeps one static map from action string to handler class. register fills it using each class's
 * @ServiceName, and ServiceRouter looks classes up through find. It stores classes rather than
 * instances, so each request gets a new handler.
 */
package com.obveren.base.router.service;

import com.obveren.core.util.ErrorReporter;

import java.util.HashMap;

/**
 * 注册所有的服务处理器，按action查找。
 */
public class ServiceRegistry {

    /**
     * Not synchronized; registering a second class for the same action replaces the first.
     */
    private static final HashMap<String, Class<? extends ServiceHandler>> handlers = new HashMap<>();

    public static void register(Class<? extends ServiceHandler>... handlerList) {
        if (handlerList == null) {
            return;
        }
        for (Class<? extends ServiceHandler> handler : handlerList) {
            ServiceName name = handler.getAnnotation(ServiceName.class);
            // A class without the annotation is reported and skipped, and the rest of the batch
            // still registers.
            if (name == null) {
                ErrorReporter.report(new IllegalArgumentException(handler.getName() + " 缺少 @ServiceName"));
                continue;
            }
            handlers.put(name.value(), handler);
        }
    }

    /**
     * 发送请求，同{@link ServiceRouter#send(ServiceRequest)}.
     */
    public static void register(ServiceRequest request) {
        // This overload stores nothing; it only forwards the request to ServiceRouter.
        ServiceRouter.send(request);
    }

    public static Class<? extends ServiceHandler> find(String action) {
        // Returns null for any action with no registered class.
        return handlers.get(action);
    }

    /**
     * 测试模式下检查注册的处理器都能实例化。
     */
    public static void verifyRegistrations() {
        for (Class<? extends ServiceHandler> handler : handlers.values()) {
            try {
                // Instantiates each class once so a missing or failing no-argument constructor
                // surfaces early; the instance is thrown away.
                handler.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("ServiceHandler 无法实例化: " + handler.getName(), e);
            }
        }
    }
}
