/*
 * Runtime-retained annotation giving the host a UriHandler accepts; host() is read first, then
 * value().
 */
package com.obveren.base.router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Host {

    String host() default "";

    // 部分处理器写作 @Host(value = ...)，与host()同义
    String value() default "";
}
