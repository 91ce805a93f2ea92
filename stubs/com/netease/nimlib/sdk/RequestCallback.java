package com.netease.nimlib.sdk;

/**
 * Stand-in for com.netease.nimlib.sdk.RequestCallback (NetEase NIM 3.2.0, see NIMClient).
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
