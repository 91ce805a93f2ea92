/*
 * Exposes one shared instance through INSTANCE, so callers need not create their own.
 */
package com.obveren.core.http;

/**
 * 空响应的占位类
 */
public class EmptyResponse {
    public static final EmptyResponse INSTANCE = new EmptyResponse();
}
