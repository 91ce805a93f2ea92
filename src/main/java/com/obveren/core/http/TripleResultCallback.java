/*
 * Callback for three zipped results from subscribeZip3; its onError and onFailure defaults forward
 * to each other, so override one.
 */
package com.obveren.core.http;

public interface TripleResultCallback<X, Y, Z> {
    void onSuccess(X result1, Y result2, Z result3);

    // onError 与 onFailure 是同一回调的两种写法，实现其中一个即可
    default void onError(ServerResultCode code, String message) {
        onFailure(code, message);
    }

    default void onFailure(ServerResultCode code, String message) {
        onError(code, message);
    }
}
