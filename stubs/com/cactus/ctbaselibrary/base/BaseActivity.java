package com.cactus.ctbaselibrary.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cactus.ctbaselibrary.widget.DialogHelper;

/**
 * Stand-in for com.cactus.ctbaselibrary.base.BaseActivity (live base library, not served): once the content
 * view is set it calls initViews() then setListeners(); it keeps a dialog helper and the activity stack.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected DialogHelper mDialogHelper;
    protected ActivityStackManager mActivityStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogHelper = new DialogHelper();
        mActivityStackManager = ActivityStackManager.getInstance();
        mActivityStackManager.addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        mDialogHelper.stopLoadingDialog();
        mActivityStackManager.removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initViews();

    protected abstract void setListeners();

    @SuppressWarnings("unchecked")
    protected <T extends View> T bindView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
