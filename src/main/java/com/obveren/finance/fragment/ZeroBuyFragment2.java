/*
 * Hosts a channel web page inside a pull-to-refresh container. The page is loaded once when the
 * view is built, reloaded by the pull gesture, and loaded again from HOME_URL on resume if the
 * user's login state has changed since it was last recorded. Every link the page follows is handed
 * to UrlRouter instead of navigating inside the web view.
 */
package com.obveren.finance.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;

public class ZeroBuyFragment2 extends AutoRefreshFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String HOME_URL = "https://m.mall.example/zeroBuyChannel";

    private SwipeRefreshLayout refreshLayout;

    private WebView webView;

    public static ZeroBuyFragment2 newInstance() {
        return new ZeroBuyFragment2();
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once; later calls return the same view, so the loaded page survives view
        // recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_web, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financialWebRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The spinner hides after a fixed 2500 ms, independent of page loading.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        webView = (WebView) findView(R.id.financialWebView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are never loaded
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from navigating by itself; the router opens
                // the URL instead.
                UrlRouter.open(getContext(), url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(HOME_URL);
        // Remember the login state so the page reloads when it changes
        cachedFlag = UserPrefs.isUserLoggedIn();
    }

    /**
     * Login state recorded at the last load of HOME_URL, compared against the current state in
     * onResumeSafe.
     */
    private boolean cachedFlag;

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // XOR is true only when the stored and current login states differ, so the page reloads
        // once per change and the new state is then stored.
        if (cachedFlag ^ UserPrefs.isUserLoggedIn()) {
            cachedFlag = UserPrefs.isUserLoggedIn();
            webView.loadUrl(HOME_URL);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after 2500 ms whether or not the reload has finished.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        webView.reload();
    }
}
