package com.obveren.taiheapp.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定控件：字段由 ViewInjector 按 id 从根布局取得。写作 @BindView(R.id.x) 或 @BindView(id = R.id.x)。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int value() default 0;

    // 部分页面写作 @BindView(id = ...)，与value()同义
    int id() default 0;
}
