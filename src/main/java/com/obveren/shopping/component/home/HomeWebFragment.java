/*
 * Hosts the page given by a link argument in a WebView with pull-to-refresh. Navigation inside the
 * page is intercepted: custom schemes, bridge requests and any URL other than the fragment's own
 * link go to UrlRouter, so only the original link loads in place. The refresh spinner follows page
 * start and finish, with a five-second fallback, and swipe refresh is turned off after a page
 * finishes. On resume the page loads again if the login state recorded at init has changed.
 */
package com.obveren.shopping.component.home;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.Refreshable;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.webview.UriParamUtils;
import com.obveren.shopping.R;

/**
 * Home fragment
 */

public class HomeWebFragment extends BaseFragment2 implements Refreshable {

    public static final String LINK_KEY = "LINK";

    private WebView                webView;
    private SwipeRefreshLayout     refreshLayout;
    private boolean                nightMode;

    public static HomeWebFragment newInstance(String link) {
        Bundle args = new Bundle();
        args.putString(LINK_KEY, link);
        HomeWebFragment fragment = new HomeWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_home_web;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        webView = (WebView) findView(R.id.webView);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        // This is a plain substring check, so "disableRefresh=true" anywhere in the link turns
        // pull-to-refresh off from the start.
        refreshLayout.setEnabled(!getLink().contains("disableRefresh=true"));
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // Keeps the default WebViewClient handling for certificate errors.
                super.onReceivedSslError(webView, handler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Links with the two app schemes are passed to the router as Uri objects and never
                // load in the WebView.
                if ("taihe".equals(uri.getScheme()) || "trc".equals(uri.getScheme())) {
                    UrlRouter.open(webView.getContext(), uri);
                } else if ("jsbridge".equals(uri.getScheme())){
                    if ("open_link_in_new_window".equals(uri.getHost())) {
                        // Only the open_link_in_new_window bridge host opens anything, using its
                        // decoded url parameter; other bridge hosts are consumed with no action.
                        url = UriParamUtils.getDecodedQueryParam(uri, "url");
                        UrlRouter.open(getActivity(), url);
                    }
                } else if(getLink().equals(url)) {
                    return false;
                } else {
                    UrlRouter.open(getActivity(), url);
                }
                // Returning true tells the WebView not to load the URL itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                refreshLayout.setRefreshing(true);
                // 兼容不回调onPageFinished的情况，5秒后停止刷新
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLayout.setRefreshing(false);
                // After a page finishes, swipe refresh stays disabled, so later reloads come only
                // from refresh() or a login change.
                refreshLayout.setEnabled(false);
            }
        });
        webView.loadUrl(getLink());
        nightMode = UserPrefs.isUserLoggedIn();
    }

    @Override
    public void onResumeSafe() throws Throwable{
        super.onResumeSafe();
        // XOR detects any flip of the login state since init and then loads the link again.
        if (nightMode ^ UserPrefs.isUserLoggedIn()) {
            nightMode = UserPrefs.isUserLoggedIn();
            webView.loadUrl(getLink());
        }
    }

    private String getLink() {
        return getArguments().getString(LINK_KEY);
    }

    @Override
    public void refresh() {
        // Reloads whatever URL the WebView currently shows rather than the argument link.
        webView.loadUrl(webView.getUrl());
    }
}
