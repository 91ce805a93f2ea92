/*
 * Describes one routed call: the action selects the handler, and the remaining values are passed
 * to it as they are.
 */
package com.obveren.base.router.service;

import android.content.Context;

import java.util.Map;

/**
 * 一次服务请求：action对应处理器的{@link ServiceName}。
 */
public interface ServiceRequest {

    String getAction();

    /**
     * 参数的类型和key，如 "s:itemId_s:itemType"，处理器据此区分同一action的不同参数组合。
     */
    String getTypeAndKey();

    Map<String, ?> getParams();

    ServiceCallback getCallback();

    Context getContext();
}
