/*
 * Base for callbacks that want the raw failure; subscribe2 calls onError(Throwable) instead of
 * converting the error.
 */
package com.obveren.core.http;

/**
 * 直接接收原始异常的回调，onError 为空实现
 */
public abstract class RequestCallback2<T> implements HttpCallback<T> {
    @Override
    @Deprecated
    public void onError(ServerResultCode code, String message) {
    }

    @Override
    public abstract void onSuccess(T result);

    public abstract void onError(Throwable t);
}
