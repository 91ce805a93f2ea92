/*
 * Declares a single no-argument refresh hook that a page implements so it can be refreshed from
 * outside.
 */
package com.obveren.base.utils;

/**
 * 可以被外部（如点击当前 tab）触发刷新的页面
 */
public interface Refreshable {
    void refresh();
}
