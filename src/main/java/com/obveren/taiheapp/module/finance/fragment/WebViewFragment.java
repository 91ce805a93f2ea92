/*
 * Hosts a WebView that loads the URL passed in the arguments under EXTRA_RESULT_URL, with the
 * title and extra behaviour chosen by the EXTRA_FROM_PAGE code. Its WebViewClient checks each
 * navigation by prefix and scheme: it may show a dial-confirmation dialog, load http links in the
 * same view, or pass app-scheme links to UrlRouter. That client also cancels any page that reports
 * an SSL error. The WebChromeClient keeps the page's first reported title off the toolbar.
 * Settings enable JavaScript and DOM storage with caching off, and cache, history and form data
 * are cleared before the first load.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.ViewVisibilityUtils;
import com.obveren.core.util.Logger;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.finance.widget.FingerprintGuideDialog;

/**
 * Description: 应用内部打开webview
 */
public class WebViewFragment extends TitleBarFragment {
    /**
     * Argument keys read in onActivityCreated; the FROM_PAGE_ codes pick a case in the switch
     * there.
     */
    public static final String EXTRA_FROM_PAGE = "fromPage";
    public static final String EXTRA_RESULT_URL = "resultUrl";
    public static final int FROM_PAGE_0 = 0;
    public static final int FROM_PAGE_1 = 1;
    public static final int FROM_PAGE_2 = 2;
    public static final int FROM_PAGE_3 = 3;
    public static final int FROM_PAGE_4 = 4;
    public static final int FROM_PAGE_5 = 5;

    public static final int FROM_PAGE_6 = 6;

    public static final int FROM_PAGE_7 = 7;

    public static final int FROM_PAGE_8 = 8;
    private WebView webView;
    /**
     * Counts the titles the page has reported so that the first one can be skipped.
     */
    private int titleChangeCount=0;

    public WebViewFragment() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContent(LayoutInflater.from(getActivity()).inflate(R.layout.frg_webview, null));
        webView = findView(R.id.wv);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                boolean empty = true;
                try {
                    Uri uri = Uri.parse(url);
                    if (url.toLowerCase().startsWith("")) {
                        AlertHelper.showDialog(getActivity(), getActivity().getString(R.string.about_num), "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertHelper.dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                getActivity().startActivity(intent);
                            }
                        });
                    } else if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https")) {
                        webView.loadUrl(url);
                        empty = false;
                    } else if ("taihe".equals(uri.getScheme())) {
                        UrlRouter.open(getActivity(), uri);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    empty = false;
                }

                return empty;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load on any certificate error instead of continuing.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                //首次收到的标题不显示
                if(titleChangeCount!=0){
                    setTitle(title);
                }
                titleChangeCount++;
            }
        });

        // Expects the fragment to be created with an arguments bundle. A missing EXTRA_FROM_PAGE
        // reads as 0 and selects FROM_PAGE_0.
        Bundle argument = getArguments();
        String url = argument.getString(EXTRA_RESULT_URL);
        int fromPage = argument.getInt(EXTRA_FROM_PAGE);
        // FROM_PAGE_2, 3 and 5 also offer the fingerprint guide, FROM_PAGE_8 hides the back
        // button, and FROM_PAGE_6 falls through to the default case.
        switch (fromPage) {
            case FROM_PAGE_0:
                setTitle("");
                break;
            case FROM_PAGE_1:
                setTitle("");
                break;
            case FROM_PAGE_2:
                setTitle("");
                FingerprintGuideDialog.showIfNeeded(getActivity());
                break;
            case FROM_PAGE_3:
            case FROM_PAGE_5:
                setTitle("");
                FingerprintGuideDialog.showIfNeeded(getActivity());
                break;
            case FROM_PAGE_4:
                setTitle("");
                break;
            case FROM_PAGE_7:
                setTitle("");
                break;
            case FROM_PAGE_8:
                setTitle("");
                ViewVisibilityUtils.hide(backButton);
                break;
            default:
                setTitle("");
                break;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No-cache mode plus the clear calls below mean each open fetches fresh content and starts
        // with no back history or saved form data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API功能
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();
        // With no URL the view stays blank rather than failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
