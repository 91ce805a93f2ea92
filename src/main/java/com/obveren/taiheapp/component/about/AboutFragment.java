/*
 * Shows the app name and the current version on the About screen. The layout is frg_about, and
 * initViews fills the version label once the base class has set up the view.
 */
package com.obveren.taiheapp.component.about;

import android.view.View;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.utils.EventRegistry;
import com.obveren.taiheapp.R;

/**
 * 设置 - 关于我们：应用名称与当前版本
 */
public class AboutFragment extends BaseFragment2 {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.frg_about;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        EventRegistry.register("关于我们", this);
        // Prefixes "V" to the version string stored in AppPrefs, so the label reads V followed by
        // that value.
        setText(R.id.aboutVersion, "V" + AppPrefs.getAppVersion());
    }
}
