package com.cactus.ctbaselibrary.base;

/**
 * Stand-in for com.cactus.ctbaselibrary.base.BaseView (live base library, not served).
 */
public interface BaseView<T> {

    /**
     * @param presenter T 类型的 presenter
     */
    void setPresenter(Object presenter);
}
