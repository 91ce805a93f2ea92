/*
 * Declares a single hook that asks a page to scroll its content back to the top.
 */
package com.obveren.base.utils;

/**
 * 可以被外部要求滚动回顶部的页面
 */
public interface Scrollable {
    void scrollToTop();
}
