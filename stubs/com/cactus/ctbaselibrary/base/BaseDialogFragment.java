package com.cactus.ctbaselibrary.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for com.cactus.ctbaselibrary.base.BaseDialogFragment (live base library, not served): inflates
 * getLayoutResId(), calls initView(), lets the subclass size the window in setParams().
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View rootView;
    protected Bundle bundle;

    public static BaseDialogFragment newInstance(Class<? extends BaseDialogFragment> cls) {
        return newInstance(cls, null);
    }

    public static BaseDialogFragment newInstance(Class<? extends BaseDialogFragment> cls, Bundle args) {
        try {
            BaseDialogFragment fragment = cls.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            setParams(params);
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogDismiss();
    }

    protected abstract void setParams(WindowManager.LayoutParams params);

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void onDialogDismiss();
}
