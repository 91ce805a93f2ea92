/*
 * Callback for five zipped results from subscribeZip5, with an abstract onError for failures.
 */
package com.obveren.core.http;

public interface QuinCallback<A, B, C, D, E> {
    void onSuccess(A result1, B result2, C result3, D result4, E result5);

    void onError(ServerResultCode code, String message);
}
