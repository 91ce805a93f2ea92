/*
 * Reflection-based view binding. getLayoutId finds the layout from @ContentLayout, and inject
 * fills @BindView fields and attaches @OnClick methods, scanning the target's class and each
 * superclass up to Object. Views are looked up in the given root, so inject must run after the
 * layout is in place. A failure on one field or one click invocation is reported, and the rest
 * continue.
 */
package com.obveren.taiheapp.utils.annotation;

import android.app.Activity;
import android.view.View;

import com.obveren.core.util.ErrorReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按 @ContentLayout / @BindView / @OnClick 取布局、绑定控件和点击事件。
 */
public class ViewInjector {

    /**
     * 类（及其父类）上 @ContentLayout 的布局，没有时为0
     */
    public static int getLayoutId(Class<?> cls) {
        // The nearest annotated class wins, so a subclass layout overrides the one on its parent.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            ContentLayout layout = c.getAnnotation(ContentLayout.class);
            if (layout != null) {
                return layout.value() != 0 ? layout.value() : layout.layout();
            }
        }
        return 0;
    }

    public static void inject(Activity activity) {
        inject(activity.getWindow().getDecorView(), activity);
    }

    /**
     * 从root中取target（及其父类）的 @BindView 字段，并设置 @OnClick 方法
     */
    public static void inject(View root, final Object target) {
        if (root == null || target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                // value() takes priority over id(), matching the two spellings BindView allows.
                int id = bind.value() != 0 ? bind.value() : bind.id();
                try {
                    field.setAccessible(true);
                    // An id not found in root sets the field to null rather than keeping its old
                    // value.
                    field.set(target, root.findViewById(id));
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick click = method.getAnnotation(OnClick.class);
                if (click == null) {
                    continue;
                }
                // setAccessible lets private handler methods be invoked from the listener.
                method.setAccessible(true);
                for (int id : click.value()) {
                    View view = root.findViewById(id);
                    // Ids not present in this root are skipped silently.
                    if (view == null) {
                        continue;
                    }
                    // Subclass methods are processed first, so if a superclass method lists the
                    // same id, its listener is set later and replaces this one.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A method with no parameters is called bare; any other method is
                                // given the clicked view, and the call fails and is reported
                                // unless that method takes exactly one View-compatible parameter.
                                if (method.getParameterTypes().length == 0) {
                                    method.invoke(target);
                                } else {
                                    method.invoke(target, v);
                                }
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                            }
                        }
                    });
                }
            }
        }
    }
}
