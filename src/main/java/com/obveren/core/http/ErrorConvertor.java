/*
 * Turns a throwable from a Retrofit call into an ErrorResult holding a result code and a
 * user-facing message. Registered handlers are asked first, in the order they were added, and the
 * first non-null answer wins. Otherwise the exception type, HTTP status and JSON error body choose
 * the result, and anything unrecognised keeps an unknown-error, server-busy default. The handler
 * list is static, so it is shared across all callers.
 */
package com.obveren.core.http;

import android.util.Log;

import com.google.gson.Gson;
import com.obveren.core.http.mock.ErrorBody;
import com.obveren.core.util.ErrorReporter;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;

import retrofit2.HttpException;

/**
 * Retrofit 错误转换器，将异常转换为接口的返回
 */
public class ErrorConvertor {

    /**
     * Shared, unsynchronised list; handlers added later are consulted after earlier ones.
     */
    private static LinkedList<ErrorHandler> interceptors = new LinkedList<>();

    public static void addInterceptor(ErrorHandler interceptor) {
        interceptors.add(interceptor);
    }

    public static ErrorResult convert(Throwable e) {
        ErrorResult result = new ErrorResult();

        // Defaults that survive when no branch below matches, or when inspection throws.
        result.code = ServerResultCode.UNKNOWN_ERROR;
        result.message = ErrorMessages.MSG_SERVER_BUSY;

        // Handlers run outside the try block, so an exception from a handler propagates to the
        // caller instead of being reported.
        for (ErrorHandler interceptor : interceptors) {
            ErrorResult result1 = interceptor.handle(e);
            if (result1 != null) {
                return result1;
            }
        }

        try {
            if (e instanceof ConnectException ||
                    e instanceof UnknownHostException ||
                    e instanceof SocketTimeoutException) {
                result.code = ServerResultCode.NETWORK_ERROR;
                result.message = ErrorMessages.MSG_NETWORK_ERROR;
            } else if (e instanceof HttpException) {
                //HTTP 错误

                HttpException httpException = (HttpException) e;
                // Reads the error body once as a string; it is reused below for both JSON parses.
                String errorStr = httpException.response().errorBody().string();
                int errorCode = httpException.code();

                Log.e("errorBody", errorStr);
                Log.e("code", errorCode + "");

                //服务器内部错误
                if (errorCode >= 500 & errorCode < 600) {
                    result.code = ServerResultCode.SERVER_DOWN;
                    result.message = ErrorMessages.MSG_SERVER_BUSY;
                } else if (errorCode == 401) {
                    //服务端说我们需要登录的时候 这里返回用户未登录
                    result.code = ServerResultCode.NEED_LOGIN;
                    result.message = ErrorMessages.MSG_LOGIN_EXPIRED;
                } else {

                    // Only non-5xx, non-401 statuses reach this parse.
                    ErrorResponse errorResponse = new Gson().fromJson(errorStr, ErrorResponse.class);

                    // For 400 the server's numeric error code refines the result, e.g. code 8
                    // gives NEED_CAPTCHA with the server's description; any unlisted code keeps
                    // UNKNOWN_ERROR but still takes the description.
                    if (400 == errorCode) {
                        if (errorResponse != null && errorResponse.getError() != null) {
                            int code = errorResponse.getError().getCode();
                            if (24 == code) {
                                result.code = ServerResultCode.IS_BINDED_WECHAT;
                            }
                            if (25 == code) {
                                result.code = ServerResultCode.IS_BIND_TRC_ACCOUNT;
                            }
                            if (8 == code) {
                                //需要图片验证码
                                result.code = ServerResultCode.NEED_CAPTCHA;
                            }
                            if (601 == (code)) {
                                //需要重置登录密码
                                result.code = ServerResultCode.MUST_RESET_LOGIN_PWD;
                            }

                            result.message = errorResponse.getError().getDescription();
                        } else {
                            // Fallback when the body lacks an error object: reads a flat message
                            // field instead.
                            result.message = new Gson().fromJson(errorStr, ErrorBody.class).message;
                        }

                    } else {
                        //普通服务端错误
                        result.message = errorResponse.getError().getDescription();
                    }
                }


            } else if (e instanceof LogicException) {
                // A LogicException already carries a ready result, returned unchanged, unless a
                // handler answered first.
                return ((LogicException) e).getResult();
            }
        } catch (Throwable e1) {
            // Any failure while inspecting the error, such as unparsable JSON, is reported and the
            // result built so far is returned.
            ErrorReporter.report(e1);
        }


        return result;
    }

    public static class ErrorResult {
        public ServerResultCode code;
        public String message;
    }

    public static class LogicException extends RuntimeException {
        private ErrorResult result;

        /**
         * Lets code raise a specific result code and message that convert passes straight through.
         */
        public LogicException(ServerResultCode code, String message) {
            super(message);
            result = new ErrorResult();
            result.code = code;
            result.message = message;
        }

        /**
         * Shortcut that pairs the message with UNKNOWN_ERROR.
         */
        public LogicException(String message) {
            super(message);
            result = new ErrorResult();
            result.code = ServerResultCode.UNKNOWN_ERROR;
            result.message = message;
        }

        public ErrorResult getResult() {
            return result;
        }
    }
}
