package com.cactus.ctbaselibrary.base;

/**
 * Stand-in for com.cactus.ctbaselibrary.base.BasePresenter (live base library, not served).
 */
public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
