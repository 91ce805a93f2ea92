/*
 * Runtime-retained annotation giving the URI scheme a UriHandler accepts; scheme() is read first,
 * then value() when scheme() is empty.
 */
package com.obveren.base.router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Scheme {
    String scheme() default "";

    // 部分处理器写作 @Scheme(value = ...)，与scheme()同义
    String value() default "";
}
