/*
 * Wires a WebView to the host screen so that every navigation, title change, file pick and bridge
 * command goes through this helper. create installs the chrome and page clients, and the chained
 * setters then attach optional views, which the clients read only when callbacks fire. A link a
 * page follows is always taken over and sent through handleUrl, which tries the listener, then
 * jsbridge commands, then interceptors, then loads http in place, and hands anything else to
 * HandlerRegistry or an external app. Pages shape the UI through bridge commands: titles, back
 * actions and toolbar buttons are stored per page url and read back when that page shows again.
 */
package com.obveren.base.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obveren.base.R;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.util.image.ImageLoader2;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WebViewHelper {
    private Activity activity;
    private WebView webView;
    private View shareView;
    private WebViewListener listener;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private LinearLayout toolbarContainer;
    private String homeUrl;
    private String homeTitle;
    /**
     * Checked in insertion order by consumeByInterceptors; the first interceptor whose consume
     * returns true stops the rest.
     */
    private List<com.obveren.base.webview.UrlInterceptor> interceptors = new LinkedList<>();

    // back button actions configured by pages, keyed by page url
    private HashMap<String, String> backActions = new HashMap<>(1);
    /**
     * Turns off bridge handling for trusted pages only; with it off, a jsbridge url falls through
     * to interceptors, HandlerRegistry and finally an external app.
     */
    private boolean interceptEnabled = true;
    // titles set through jsbridge, keyed by page url
    private HashMap<String, String> pageTitles = new HashMap<>(1);
    // history is cleared once the next page has finished loading
    private boolean clearHistoryPending;
    /**
     * Created lazily by configOptionMenu and reused; onBackPressed and toolbar clicks dismiss it
     * first.
     */
    PopupWindow menuPopup;


    /**
     * Page url to buttons; created only by setToolbarContainer, so toolbar commands rely on a
     * container having been set.
     */
    private HashMap<String, List<ToolbarButton>> toolbarButtons;

    public WebViewHelper addInterceptor(com.obveren.base.webview.UrlInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Clients are installed at once, but they read fields such as titleView or progressBar at
     * callback time, so the setters may be chained after this.
     */
    public static WebViewHelper create(WebView webView) {
        WebViewHelper helper = new WebViewHelper();
        helper.webView = webView;
        helper.initChromeClient();
        helper.initWebViewClient();
        return helper;
    }

    public WebViewHelper setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
        return this;
    }

    /**
     * Each class is built by reflection and needs a public no-argument constructor; one that fails
     * is reported and skipped while the rest are still added.
     */
    public WebViewHelper addInterceptors(Collection<Class<? extends com.obveren.base.webview.UrlInterceptor>> interceptorClasses) {
        for (Class<? extends com.obveren.base.webview.UrlInterceptor> clz : interceptorClasses) {
            try {
                addInterceptor(clz.newInstance());
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return this;
    }

    public WebViewHelper setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public WebViewHelper setHome(String homeUrl, String homeTitle) {
        this.homeUrl = homeUrl;
        this.homeTitle = homeTitle;
        return this;
    }

    public WebViewHelper setTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }

    public WebViewHelper setShareView(View shareView) {
        this.shareView = shareView;
        return this;
    }

    public WebViewHelper setToolbarContainer(LinearLayout toolbarContainer) {
        this.toolbarContainer = toolbarContainer;
        // Setting a container starts a fresh, empty button map, dropping buttons configured
        // earlier.
        toolbarButtons = new HashMap<>();
        return this;
    }

    public WebViewHelper setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        ViewUtils.applyColorScheme(refreshLayout);
        // Pulling down reloads the current page; onPageFinished stops the spinner and decides
        // whether pulling stays enabled.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        this.refreshLayout = refreshLayout;
        return this;
    }

    public WebViewHelper setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    private void initChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
                if (listener != null) {
                    listener.onProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A listener returning true here takes the title over entirely and the title view
                // is left untouched.
                if (listener != null && listener.shouldHandleTitle(title))
                    return;
                if (titleView == null)
                    return;
                String url = view.getUrl();

                if (ValueUtils.equalsSafe(homeUrl, url) && ValueUtils.isNotEmpty(homeTitle)) {
                    titleView.setText(homeTitle);
                } else if (pageTitles.get(url) != null) {
                    titleView.setText(pageTitles.get(url));
                } else if (title == null) {
                    titleView.setText(null);
                } else {
                    String lowerTitle = title.toLowerCase();
                    if (lowerTitle.startsWith("http://") || lowerTitle.startsWith("https://")) {
                        titleView.setText(null);
                    } else
                        titleView.setText(title);
                }
            }

            // Holds the callback of the latest pick so the picker callbacks can answer it; a new
            // pick replaces it.
            ValueCallback uploadCallback;

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openPicker(filePathCallback, Arrays.toString(fileChooserParams.getAcceptTypes()).toLowerCase());
                return true;
            }

            // These overloads carry no @Override; they take a single-Uri callback, which is why
            // onPicked answers with one Uri below Lollipop and an array from Lollipop on.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openPicker(valueCallback, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openPicker(valueCallback, acceptType);
            }

            private void openPicker(ValueCallback valueCallback, String acceptType) {
                try {
                    uploadCallback = valueCallback;

                    PicturesActivity.pickImage(activity, false, new PicturesActivity.ImagePickCallback() {
                        @Override
                        public void onPicked(File file) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                uploadCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                            } else {
                                uploadCallback.onReceiveValue(Uri.fromFile(file));
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Answering null on cancel releases the WebView's pending chooser
                            // request.
                            uploadCallback.onReceiveValue(null);
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load; nothing proceeds past an invalid
                // certificate.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset for each new page so that a failure is judged per page, not carried over
                // from the previous load.
                this.loadFailed = false;
                if (ValueUtils.equalsSafe(url, homeUrl) && titleView != null) {
                    titleView.setText(homeTitle);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
                if (listener != null) {
                    listener.onPageStarted2(url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If no home was set, the page showing when the first link is followed becomes
                // home; later goHome and trust checks use it.
                if (homeUrl == null) {
                    homeUrl = webView.getUrl();
                }
                url = UrlRouter.resolveAlias(url);
                handleUrl(url);
                refreshToolbar();
                // Always true, so the WebView never navigates by itself; http urls are loaded
                // again by loadHttpUrl inside handleUrl, so onPageStarted and the other callbacks
                // still fire for them.
                return true;
            }

            // Shared by onPageStarted, onReceivedError and onPageFinished of this client for the
            // current page.
            boolean loadFailed = false;

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                this.loadFailed = true;
                if (listener != null) {
                    listener.onError(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished2(url);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    // Pull-to-refresh stays enabled only after a failed load, giving the user a
                    // way to retry; a good load disables it.
                    refreshLayout.setEnabled(this.loadFailed);
                }
                // Clearing waits until the new page has finished, so the page just loaded stays as
                // the sole history entry instead of the one being left.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
                refreshToolbar();
            }
        });
    }

    // Returns false only when an http url was loaded into this web view.
    public boolean handleUrl(String url) {
        boolean handled = true;
        try {
            Uri uri = Uri.parse(url);
            // Each stage short-circuits the next. For "tel:123" the listener, bridge and
            // interceptors decline, it is not http, so HandlerRegistry gets it and, failing that,
            // an ACTION_VIEW intent.
            if (!isHandledByListener(url) && !handleJsBridge(uri) && !consumeByInterceptors(uri)) {
                if (loadHttpUrl(url)) {
                    handled = false;
                } else if (!HandlerRegistry.dispatch(uri, activity)) {
                    // openExternal starts the intent only if some app resolves it; otherwise the
                    // url is silently dropped.
                    openExternal(uri);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return handled;
    }

    private boolean isHandledByListener(String url) {
        return listener != null && listener.shouldHandleUrl(url);
    }

    private void openExternal(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        Context context = webView.getContext();
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private boolean loadHttpUrl(String url) {
        if (url.toLowerCase().startsWith("http") && !HandlerRegistry.matchesAnyPrefix(url)) {
            if (titleView != null) {
                // Cleared so the previous page's title is not shown while the new one loads.
                titleView.setText(null);
            }
            webView.loadUrl(url);
            return true;
        }
        return false;
    }

    private boolean consumeByInterceptors(Uri uri) {
        boolean consumed = false;
        for (com.obveren.base.webview.UrlInterceptor interceptor : interceptors) {
            // The assignment keeps the interceptor's result, so the loop returns true only when
            // one consumed the uri.
            if (consumed = interceptor.consume(webView, uri))
                break;
        }
        return consumed;
    }

    private boolean handleJsBridge(Uri uri) {
        boolean handled = true;
        // A jsbridge url from a page that is not trusted is reported as handled, so it is
        // swallowed without running and never reaches interceptors or an external app.
        if ("jsbridge".equals(uri.getScheme()) && !isTrustedPage()) {
            return true;
        }
        if (!interceptEnabled || !"jsbridge".equals(uri.getScheme())) {
            return false;
        }
        String action = uri.getHost();
        switch (action) {
            case "goHome":
                webView.loadUrl(homeUrl);
                // Home is loaded and history cleared in onPageFinished, so Back from home then
                // leaves the screen instead of returning to old pages.
                clearHistoryPending = true;
                break;
            case "set_title":
                if (titleView != null) {
                    String title = uri.getQueryParameter("title");
                    titleView.setText(title);
                    // Stored per url so onReceivedTitle keeps this title when the page reports its
                    // own title later.
                    pageTitles.put(webView.getUrl(), title);
                }
                break;
            case "goBack":
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // With no history left, goBack closes the screen as the Back key would.
                    activity.finish();
                }
                break;
            case "exitModule":
                activity.finish();
                break;
            case "open_link_at_stack_root": {
                String url = UriParamUtils.getDecodedQueryParam(uri, "url");
                if (url != null) {
                    // If a native handler takes the url the screen closes; otherwise the url loads
                    // here and becomes the root once history is cleared.
                    if (HandlerRegistry.dispatch(Uri.parse(url), activity)) {
                        activity.finish();
                    } else {
                        webView.loadUrl(url);
                        clearHistoryPending = true;
                    }
                }
                break;
            }
            case "clearHistory":
                clearHistoryPending = true;
                break;
            case "open_link_in_new_window": {
                String url = UriParamUtils.getDecodedQueryParam(uri, "url");
                UrlRouter.open(activity, url);
                break;
            }
            case "configToolbarBtns":
                configToolbarButtons(uri);
                break;
            case "configOptionMenu":
                configOptionMenu(uri);
                break;
            case "reload":
                webView.reload();
                break;
            case "config_back_btn": {
                String action1 = UriParamUtils.getDecodedQueryParam(uri, "action");
                // Stored per page url; onBackPressed uses it once and then removes it.
                backActions.put(webView.getUrl(), action1);
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    // jsbridge commands from a web page are taken only when it is on the home page's host or a trusted domain
    private boolean isTrustedPage() {
        String host = Uri.parse(String.valueOf(webView.getUrl())).getHost();
        if (host == null) {
            return true;
        }
        return homeUrl != null && host.equals(Uri.parse(homeUrl).getHost()) || WebViewFragment.isTrustedDomain(host);
    }

    private void configToolbarButtons(Uri uri) {
        String json = UriParamUtils.getDecodedQueryParam(uri, "params");
        // params is a JSON array of ToolbarButton objects; the list is shown by refreshToolbar
        // after the current navigation or page load.
        List<ToolbarButton> btns = new Gson().fromJson(json, new TypeToken<List<ToolbarButton>>() {
        }.getType());
        toolbarButtons.put(webView.getUrl(), btns);
    }

    public boolean onBackPressed() {
        // An open option menu takes the Back press first; stored back actions are not consumed
        // then.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return true;
        }
        String action = backActions.get(webView.getUrl());
        // Removed before running, so each configured back action fires at most once.
        backActions.remove(webView.getUrl());
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (action.toLowerCase().startsWith("http")) {
            webView.loadUrl(action);
        } else if (action.startsWith("trc://") || action.startsWith("taihe://") || action.startsWith("jsbridge://")) {
            handleUrl(action);
        } else {
            webView.loadUrl("javascript:" + action);
        }
        return true;
    }

    private void refreshToolbar() {
        if (toolbarContainer == null)
            return;
        // The toolbar is visible whenever the current url has an entry, even if that entry parsed
        // to an empty or null list.
        if (toolbarButtons.containsKey(webView.getUrl()))
            toolbarContainer.setVisibility(View.VISIBLE);
        else
            toolbarContainer.setVisibility(View.GONE);
        toolbarContainer.removeAllViews();
        List<ToolbarButton> buttons = toolbarButtons.get(webView.getUrl());
        if (buttons == null)
            return;
        for (final ToolbarButton button : buttons) {
            // A button whose action is a share link hides the separate share view, so sharing is
            // offered in only one place.
            if (button.action.contains("taihe://to_share") || button.action.contains("trc://share")) {
                if (shareView != null) {
                    shareView.setVisibility(View.GONE);
                }
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.toolbar_btn_layout, toolbarContainer, false);
            bindToolbarButton(button, view);
            toolbarContainer.addView(view);
        }
    }

    private void bindToolbarButton(ToolbarButton button, View view) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(button.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(button.title);
        }
        if (!TextUtils.isEmpty(button.fontColor)) {
            // Color strings go through Color.parseColor, e.g. "#ff0000".
            titleView.setTextColor(Color.parseColor(button.fontColor));
        }

        TextView badgeView = (TextView) view.findViewById(R.id.tv_badge);
        if (TextUtils.isEmpty(button.badge)) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(button.badge);
        }


        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        if (TextUtils.isEmpty(button.icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader2.display(button.icon, iconView);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                // Clicking routes the button's action through handleUrl as if the page had
                // followed that link.
                handleUrl(button.action);
            }
        });

        ImageView bgView = (ImageView) view.findViewById(R.id.iv_bg);
        if (!TextUtils.isEmpty(button.backgroundColor)) {
            bgView.setVisibility(View.VISIBLE);
            bgView.setColorFilter(Color.parseColor(button.backgroundColor));
        }
    }

    private void configOptionMenu(Uri uri) {
        String json = UriParamUtils.getDecodedQueryParam(uri, "params");
        List<ToolbarButton> btns = new Gson().fromJson(json, new TypeToken<List<ToolbarButton>>() {
        }.getType());
        // An empty or missing list leaves any existing menu as it is and shows nothing.
        if (btns == null || btns.isEmpty())
            return;
        if (menuPopup == null) {
            menuPopup = new PopupWindow(activity);
        }
        // The content view is inflated and the popup sized only on the first call; later calls
        // just rebuild the items.
        View view = menuPopup.getContentView();
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.option_menu_layout, null);
            menuPopup.setContentView(view);
            menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // A transparent background together with outside touch lets a tap outside the popup
            // close it.
            menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            menuPopup.setOutsideTouchable(true);
        }
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        for (ToolbarButton button : btns) {
            View itemView = inflater.inflate(R.layout.toolbar_menu_layout, container, false);
            bindToolbarButton(button, itemView);
            container.addView(itemView);

            View divider = new View(activity);
            // A one-pixel white divider with 15dp side margins follows every item, including the
            // last.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = params.rightMargin = (int) DisplayUtils.dpToPx(15.0F);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(0xffffffff);
            container.addView(divider);

            if (button.action.contains("taihe://to_share") || button.action.contains("trc://share")) {
                if (shareView != null) {
                    shareView.setVisibility(View.GONE);
                }
            }

        }
        // The overload with a gravity argument exists only from KitKat, so older platforms use the
        // default alignment under the toolbar container.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            menuPopup.showAsDropDown(toolbarContainer, 0, 0, Gravity.RIGHT);
        } else {
            menuPopup.showAsDropDown(toolbarContainer);
        }
    }

    /**
     * Every callback has a default, so subclasses override only what they need; shouldHandleUrl or
     * shouldHandleTitle returning true stops this helper's own handling.
     */
    public static abstract class WebViewListener {
        public void onError(int errorCode, String description, String failingUrl) {
        }

        public void onPageFinished2(String url) {
        }

        public boolean shouldHandleUrl(String url) {
            return false;
        }

        public void onPageStarted2(String url, Bitmap favicon) {
        }

        public boolean shouldHandleTitle(String title) {
            return false;
        }

        public void onProgress(int progress) {
        }
    }
}
