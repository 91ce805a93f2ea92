/*
 * ServiceRouter builds a fresh instance per request through the no-argument constructor, then
 * calls handle.
 */
package com.obveren.base.router.service;

/**
 * 服务处理器，用{@link ServiceName}标注其处理的action，由模块的AppLifecycleCallback.serviceHandlers()返回并注册。
 */
public interface ServiceHandler {

    void handle(ServiceRequest request);
}
