/*
 * Callback base with an empty onFailure, so subclasses only need to implement the success side.
 */
package com.obveren.core.http;

/**
 * 只关心成功结果的回调，失败时不做处理
 */
public abstract class SimpleHttpCallback<T> implements HttpCallback<T> {

    @Override
    public void onFailure(ServerResultCode code, String message) {
    }
}
