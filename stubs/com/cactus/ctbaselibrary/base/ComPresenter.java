package com.cactus.ctbaselibrary.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Stand-in for com.cactus.ctbaselibrary.base.ComPresenter (live base library, not served): a presenter that
 * hands itself to its view and keeps the view's API subscriptions until ClearObserver().
 */
public abstract class ComPresenter<V extends BaseView> {

    protected V mView;
    protected CompositeDisposable compositeApiObserver = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    public ComPresenter(V view) {
        mView = view;
        view.setPresenter(this);
    }

    public void ClearObserver() {
        if (compositeApiObserver != null) {
            compositeApiObserver.dispose();
            compositeApiObserver = null;
        }
    }
}
