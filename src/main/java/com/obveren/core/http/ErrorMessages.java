/*
 * Fixed user-facing texts that ErrorConvertor places in ErrorResult for login expiry, server
 * errors and network failures.
 */
package com.obveren.core.http;

/**
 * 网络错误信息提示内容
 */
public class ErrorMessages {

    public static final String MSG_LOGIN_EXPIRED = "登录状态失效";
    public static final String MSG_SERVER_BUSY = "服务器有点忙，请稍后再试!";
    public static final String MSG_NETWORK_ERROR = "网络异常，请稍后再试!!";
}
