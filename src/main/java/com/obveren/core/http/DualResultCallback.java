package com.obveren.core.http;

public interface DualResultCallback<X, Y> {
    void onSuccess(X result1, Y result2);

    void onError(ServerResultCode code, String message);
}
