package com.obveren.core.http;

/**
 * 错误拦截器
 */
public interface ErrorHandler {
    /**
     * @return 返回一个友好的错误提示，若返回null，不处理
     */
    ErrorConvertor.ErrorResult handle(Throwable e);
}
