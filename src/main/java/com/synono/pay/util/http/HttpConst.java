/*
 * Holds the integer failure codes HttpHelper passes to Callback.onFail, plus an empty
 * source-retained Code annotation.
 */
package com.synono.pay.util.http;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HttpConst {
    public static final int ERROR_CODE_UNAOUTHRIZED = 1;
    public static final int ERROR_CODE_UNKNOWN = 2;
    public static final int ERROR_CODE_CONNECTION = 3;
    public static final int ERROR_CODE_CANCEL = 4;
    /**
     * Server error code that, together with HTTP 403, makes HttpHelper start a re-login.
     */
    public static final int ERROR_CODE_TOKEN_EXCHANGE_TIME_OUT = 999999;//令牌兑换超时

    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
    }
}
