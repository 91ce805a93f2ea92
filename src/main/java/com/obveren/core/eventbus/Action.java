/*
 * Runtime annotation on a method, listing the integer event ids whose posts on EventBus should
 * invoke that method.
 */
package com.obveren.core.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    // 消息列表
    int[] value();
}
