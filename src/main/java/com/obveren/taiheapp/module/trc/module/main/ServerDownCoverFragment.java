/*
 * Shows a web page as a cover over other content, which callers show with showUrl and hide with
 * hide2. showUrl stores the address and loads it into the WebView if the view exists. If the view
 * does not exist yet, initViews loads the stored address once the layout is inflated. Pages that
 * navigate to links starting with "http" have those links handed to UrlRouter instead of loaded in
 * place.
 */
package com.obveren.taiheapp.module.trc.module.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obveren.base.router.UrlRouter;
import com.obveren.base.webview.WebViewHelper;
import com.obveren.taiheapp.R;
import com.obveren.base.common.base.BaseFragment;

public class ServerDownCoverFragment extends BaseFragment {
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private String url;

    public static ServerDownCoverFragment newInstance() {
        return new ServerDownCoverFragment();
    }

    public ServerDownCoverFragment() {
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is kept in rootView and reused, so initViews runs only on the first
        // creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_server_down_cover, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    protected void initViews(View view) {
        webView = findView(R.id.webView);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        WebViewHelper.create(webView)
                .setRefreshLayout(refreshLayout)
                .setInterceptEnabled(false)
                .setListener(new WebViewHelper.WebViewListener() {
                    @Override
                    public boolean shouldHandleUrl(String url) {
                        if (url.toLowerCase().startsWith("http")) {
                            UrlRouter.open(getContext(), url);
                            return true;
                        }
                        return false;
                    }
                });
        // Handles a showUrl call made before the view existed: the address it stored is loaded
        // now.
        if (url != null)
            webView.loadUrl(url);
    }

    public void hide2() {
        // The fragment is hidden, not removed, so the WebView and its page remain for the next
        // showUrl.
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    public void showUrl(final String newUrl) {
        getFragmentManager().beginTransaction().show(this).commit();

        // The field update and load run on a later pass of the current thread's message loop. If
        // webView is still null then, only url is stored, and initViews picks it up.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                url = newUrl;
                if (webView != null)
                    webView.loadUrl(url);
            }
        });
    }
}
