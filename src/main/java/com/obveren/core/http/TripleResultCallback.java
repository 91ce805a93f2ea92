package com.obveren.core.http;

public interface TripleResultCallback<X, Y, Z> {
    void onSuccess(X result1, Y result2, Z result3);

    void onError(ServerResultCode code, String message);
}
