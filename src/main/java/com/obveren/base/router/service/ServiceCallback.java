/*
 * Carries a ServiceRequest's outcome; ServiceRouter calls onFail for unregistered actions.
 */
package com.obveren.base.router.service;

/**
 * 服务请求的结果回调.
 */
public interface ServiceCallback {

    void onSuccess(String result);

    void onFail(String message);
}
