/*
 * Base Activity for shell pages. When the subclass has an @ContentLayout, onCreateSafe sets that
 * layout and binds its @BindView fields and @OnClick handlers through ViewInjector. The click and
 * back handlers catch anything thrown by the base class and report it, so subclasses can call
 * super without a try block.
 */
package com.obveren.taiheapp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.core.util.ErrorReporter;
import com.obveren.taiheapp.utils.annotation.ViewInjector;

/**
 * 外壳页面的Activity基类：有 @ContentLayout 时设置布局，并绑定 @BindView 控件和 @OnClick 事件。
 * onClickSafe / onBackPressedSafe 在这里不再抛出异常（子类可直接调用 super）。
 */
public class GuardedActivity extends BaseActivity2 {

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // 0 means the class has no @ContentLayout. In that case nothing is inflated or injected,
        // and the subclass sets its own layout.
        int layoutId = ViewInjector.getLayoutId(getClass());
        if (layoutId != 0) {
            setContentView(layoutId);
            // Injection must follow setContentView, because the views it binds must already exist.
            ViewInjector.inject(this);
        }
    }

    @Override
    public void onClickSafe(View v) {
        // The override drops the throws clause; any Throwable from the base click handling goes to
        // ErrorReporter instead of propagating.
        try {
            super.onClickSafe(v);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onBackPressedSafe() {
        try {
            // Failures during back handling are reported in the same way and do not reach the
            // caller.
            super.onBackPressedSafe();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }
}
