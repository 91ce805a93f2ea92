/*
 * Callback for four zipped results; onError has no default and must be implemented.
 */
package com.obveren.core.http;

public interface QuadResultCallback<A, B, C, D> {
    void onSuccess(A result1, B result2, C result3, D result4);

    void onError(ServerResultCode code, String message);
}
