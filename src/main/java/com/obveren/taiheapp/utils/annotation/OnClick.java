/*
 * Method annotation kept at runtime; ViewInjector.inject attaches a click listener for each listed
 * id that it finds in the root view.
 */
package com.obveren.taiheapp.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件：方法（参数为View或无参数）由 ViewInjector 设为这些id的点击监听。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
