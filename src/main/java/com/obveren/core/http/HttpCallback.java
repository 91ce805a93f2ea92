package com.obveren.core.http;

public interface HttpCallback<T> {
    void onSuccess(T result);

    void onError(ServerResultCode code, String message);
}
