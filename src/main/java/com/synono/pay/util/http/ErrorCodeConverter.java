/*
 * Maps a server error code to the code handed to Callback.onFail, returning it unchanged.
 */
package com.synono.pay.util.http;

public class ErrorCodeConverter {
    public static int convert(int originCode) {
        return originCode;
    }
}
