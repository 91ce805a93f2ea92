/*
 * Class-level layout annotation read at runtime by ViewInjector.getLayoutId, which walks up the
 * superclasses and takes value() unless it is 0, falling back to layout().
 */
package com.obveren.taiheapp.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面的布局。写作 @ContentLayout(R.layout.x) 或 @ContentLayout(layout = R.layout.x)。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentLayout {
    /**
     * 0 means unset, so the two attributes are told apart only by being nonzero.
     */
    int value() default 0;

    // 部分页面写作 @ContentLayout(layout = ...)，与value()同义
    int layout() default 0;
}
