/*
 * Runtime retention is required because ServiceRegistry reads this annotation by reflection; its
 * value is the action string that requests are routed by.
 */
package com.obveren.base.router.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务处理器处理的action.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceName {
    String value();
}
