/*
 * Receives one request's outcome: the decoded result on success, or a failure code and text.
 */
package com.synono.pay.util.http;

public interface Callback<T> {
    void onSuccess(T model);

    void onFail(int code, String desc);

}
