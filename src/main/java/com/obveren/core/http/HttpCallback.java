/*
 * Single-result callback for subscribe2: onSuccess gets the emitted value, onError or onFailure a
 * code and message.
 */
package com.obveren.core.http;

public interface HttpCallback<T> {
    void onSuccess(T result);

    // onError 与 onFailure 是同一回调的两种写法，实现其中一个即可
    default void onError(ServerResultCode code, String message) {
        onFailure(code, message);
    }

    default void onFailure(ServerResultCode code, String message) {
        onError(code, message);
    }
}
