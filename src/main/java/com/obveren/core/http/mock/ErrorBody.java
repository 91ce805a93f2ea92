/*
 * Plain holder for an error response's code and message strings.
 */
package com.obveren.core.http.mock;

/**
 * 接口出错时（HTTP 4xx）返回的错误体：{"code": "...", "message": "..."}
 */
public class ErrorBody {
    public String code;
    public String message;
}
