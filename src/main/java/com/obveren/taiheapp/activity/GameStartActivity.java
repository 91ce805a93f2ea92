/*
 * Opens a game in a web page. startWithModel copies the title and url from a GameStartModel into
 * extras, and onCreateSafe passes them to a WebViewFragment.
 */
package com.obveren.taiheapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.webview.WebViewFragment;
import com.obveren.taiheapp.model.GameStartModel;

/**
 * 游戏页：在网页中打开服务器给出的游戏地址
 */
public class GameStartActivity extends BaseActivity2 {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void startWithModel(Activity activity, GameStartModel model) {
        Intent intent = new Intent(activity, GameStartActivity.class);
        intent.putExtra(EXTRA_TITLE, model.title);
        intent.putExtra(EXTRA_URL, model.url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // The fragment is added only on first creation; after a recreation the framework restores
        // it, and adding it again would stack a second WebView.
        if (savedInstanceState == null) {
            addFragment(WebViewFragment.newInstance(getIntent().getStringExtra(EXTRA_TITLE),
                    getIntent().getStringExtra(EXTRA_URL)));
        }
    }
}
