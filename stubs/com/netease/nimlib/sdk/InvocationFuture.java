/*
 * Stores a request's outcome and hands it once, through NIMClient.post, to the callback, whether
 * that callback is set before or after the outcome.
 */
package com.netease.nimlib.sdk;

/**
 * Stand-in for com.netease.nimlib.sdk.InvocationFuture (NetEase NIM 3.2.0, see NIMClient): the answer of a
 * request, reported to the callback set on it.
 */
public class InvocationFuture<T> {

    private RequestCallback<T> callback;
    private boolean done;
    private boolean success;
    private T result;
    private int code;

    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        report();
    }

    void succeed(T value) {
        done = true;
        success = true;
        result = value;
        report();
    }

    void fail(int errorCode) {
        done = true;
        code = errorCode;
        report();
    }

    private void report() {
        if (!done || callback == null) {
            return;
        }
        final RequestCallback<T> target = callback;
        callback = null;
        NIMClient.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    target.onSuccess(result);
                } else {
                    target.onFailed(code);
                }
            }
        });
    }

    /** Answers of the stand-in's services (other packages). */
    public static <T> InvocationFuture<T> succeeded(T value) {
        InvocationFuture<T> future = new InvocationFuture<>();
        future.succeed(value);
        return future;
    }

    public static <T> InvocationFuture<T> failed(int errorCode) {
        InvocationFuture<T> future = new InvocationFuture<>();
        future.fail(errorCode);
        return future;
    }
}
