/*
 * Shows one web page inside a title-bar host screen. newInstance packs a model code, title and URL
 * into the arguments. onActivityCreated inflates the layout, and loadContent reads those arguments
 * and sets the title through loadByModel. configWebView then installs the client, the back-key
 * handling and the settings, and starts the load. configWebView relies on the webView and url
 * fields that loadContent assigns, so the two must run in that order. After each finished page,
 * the title is worked out again from the model code or from the page's own title.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;

public class WebViewFragment2 extends TitleBarFragment {
    private WebView webView;
    private LoadingDialog2 progressDialog;
    private String url;
    /**
     * A value of 1 makes the back key finish the host activity; any other value pops the fragment
     * back stack. newInstance never stores KEY_PAGE_TYPE, so getInt reads the default 0 and the
     * back stack is popped.
     */
    private int pageType;
    public final static String KEY_PAGE_TYPE = "PAGETYPE";//进入的页面类型
    public final static String KEY_PAGE_TITLE="PAGETITLE";
    public final static String KEY_URL="ABOUT_RICHCOIN_URL";
    private String title;
    public final static String KEY_MODEL="key_model";//加载的网页是哪里来的


    /**
     * 进入直接加载网页的界面
     */
    public final static int MODEL_WEBVIEW=0x0000000D;

    /**
     * Chooses the title in loadByModel. newInstance stores MODEL_WEBVIEW, which is 13, so the
     * title argument becomes the title through case 13.
     */
    private int model;

    public static WebViewFragment2 newInstance(String title,String url){
        WebViewFragment2 fragment2=new WebViewFragment2();
        Bundle bundle=new Bundle();
        bundle.putInt(KEY_MODEL, MODEL_WEBVIEW);
        bundle.putString(KEY_PAGE_TITLE,title);
        bundle.putString(KEY_URL, url);
        fragment2.setArguments(bundle);
        return fragment2;
    }

    @Override
    public void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // The dialog is created here because loadContent shows it during onActivityCreated, which
        // runs after onCreate.
        progressDialog = new LoadingDialog2(getActivity());


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_webview, null);
        getActivity().findViewById(R.id.rightBtn).setVisibility(View.GONE);
        setContent(view);
        // Assigns webView and url, which configWebView on the next line needs.
        loadContent(view);
        configWebView();

    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    private void loadContent(View view) {
        // webView is assigned before the network check, so configWebView still has a view when
        // there is no connection.
        webView = (WebView) findView(R.id.wv);
        progressDialog.show();
        // A network type of -1 counts as no connection. The arguments are then never read, so url
        // stays null.
        if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
            progressDialog.dismiss();
            try {
                ToastUtils2.show("请检查网络连接");
            }catch (Exception e){
                Logger.error(e);
            }

        } else {
            try {
                Bundle bundle = getArguments();
                pageType = bundle.getInt(KEY_PAGE_TYPE);
                title=bundle.getString(KEY_PAGE_TITLE);
                model=bundle.getInt(KEY_MODEL);
                url = bundle.getString(KEY_URL);
                // An empty URL only shows a toast and closes the dialog; configWebView still runs
                // afterwards.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils2.show("网页加载失败");
                    progressDialog.dismiss();
                }else{
                    loadByModel();
                }
            } catch (Exception e) {
                // Any exception, for example from null arguments, closes the dialog and shows a
                // failure toast. A failure of the toast itself is reported separately.
                progressDialog.dismiss();
                try {
                    ToastUtils2.show("网页加载失败");
                } catch (Exception e1) {
                    ErrorReporter.report(e1);
                }
                Logger.error(e);
            }

        }


    }

    private void loadByModel() {
        // Codes 1 to 17 map to fixed titles, except 9, 13 and 15, which use the title argument.
        // Any other code leaves the current title unchanged.
        switch (model){
            case 1:
                setTitle("示例平台介绍");
                break;
            case 2:
                setTitle("保障计划");
                break;
            case 3:
                setTitle("资质与荣誉");
                break;
            case 4:
                setTitle("关于T币");
                break;
            case 5:
                setTitle("公告详情");
                break;
            case 6:
                setTitle("示例平台会员服务协议");
                break;
            case 7:
                setTitle("收益说明");
                break;
            case 8:
                setTitle("服务协议");
                break;
            case 9:
                setTitle(title);
                break;
            case 10:
                setTitle("转让协议");
                break;
            case 11:
                setTitle("转让规则");
                break;
            case 12:
                setTitle("转让申请");
                break;
            case 13:
                setTitle(title);
                break;
            case 14:
                setTitle("原始标的详情");
                break;
            case 15:
                setTitle(title);
                break;
            case 16:
                setTitle("收款明细");
                break;

            case 17:
                setTitle("e取自动转入服务协议");
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading whenever any certificate error occurs.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
                // Model 5 keeps its fixed title. Otherwise, landing back on the starting URL, or
                // any page under model 12, restores the model title, while other pages show their
                // document title. For example, following a link from the start page shows that
                // link's page title, and going back restores the model title.
                if(model!=5 ){
                    if(WebViewFragment2.this.url.equals(url) || model==12) {
                        loadByModel();
                    }else {
                        setTitle(view.getTitle());
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                try {
                    // A URL containing "tel:" anywhere opens a confirm dialog. Every other URL
                    // loads in this same WebView. Returning true keeps the system from handling
                    // either case.
                    if (url.indexOf("tel:") < 0) {
                        webView.loadUrl(url);
                    } else {
                        AlertHelper.showConfirm(getActivity(), getActivity().getString(R.string.about_num), "拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shared static dialog reference is cleared before the dialer
                                // is opened with the tapped URL.
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse(url));
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }catch (Exception e){
                    Logger.error(e);
                }
                return true;
            }

        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v,int keyCode, KeyEvent event) {

                // Only the release of the back key is consumed; all other key events return false
                // and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode ==
                        KeyEvent.KEYCODE_BACK) {
                    hideInput();
                    // Page history is walked back only while the current page differs from the
                    // starting URL. With no history, or on the starting page, the screen is left.
                    if (!TextUtils.isEmpty(url)&&webView.canGoBack()){
                        if (url.equals(webView.getUrl())){
                            if (pageType==1) getActivity().finish();
                            else getFragmentManager().popBackStack();
                        }else {
                            webView.goBack();
                        }
                    }
                    else {
                        if (pageType==1) getActivity().finish();
                        else getFragmentManager().popBackStack();
                    }
                    return true;
                } else
                    return false;
            }
        });

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // The key listener only receives the back key while the WebView has focus.
        webView.requestFocus();

        // Cache, history and form data are cleared before the first load, so canGoBack reflects
        // only this visit.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.destroyDrawingCache();

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);    /* 启用JavaScript*/

        // File access is allowed, but on API 16 and above, scripts from file URLs cannot reach
        // other file or cross-origin content.
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }


        settings.setDomStorageEnabled(true);

        settings.setLoadsImagesAutomatically(true);  /* 加载图片资源 */

        settings.setSupportZoom(true);

        // Pinch zoom works without the on-screen zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        // The load starts only after the client and settings are in place, so the first page
        // already goes through the client above.
        webView.loadUrl(url);
    }
}
