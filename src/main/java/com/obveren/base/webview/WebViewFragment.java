/*
 * Hosts a WebView that loads the URL passed in its arguments and sends every navigation through a
 * WebViewHelper whose listener intercepts two kinds of URL. The first kind is an http(s) URL on a
 * host outside the trusted list, which needs user confirmation before it loads. The second is a
 * "trc" or "taihe" custom-scheme link, which triggers sharing, login or logout. The page and share
 * fields are filled from arguments or saved state, and redirectUrl/falseUrl, set by a to_login
 * link, are consumed in onResumeSafe once the login state has flipped. Share results reach the
 * page through JavaScript calls, and a broadcast receiver, registered at create and unregistered
 * at destroy, steps the page back and reloads it.
 */
package com.obveren.base.webview;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.R;
import com.obveren.base.session.LoginState;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.share.callback.ShareCallback;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.service.common.ShareHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.widget.BaseWebView;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;

import java.util.HashSet;

public class WebViewFragment extends BaseFragment2 {
    /**
     * Broadcast action handled by lxPayReceiver, which is registered on the host activity for this
     * action only.
     */
    public static final String ACTION_GO_TO_LX_PAY_PAGE = "actionGoToLxPayPage";

    /**
     * The same keys are used for the arguments bundle and the saved-state bundle, so restoreState
     * can read either one.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SHARE_URL = "share_url";
    private static final String KEY_SHARE_TITLE = "share_title";
    private static final String KEY_SHARE_CONTENT = "share_content";
    private static final String KEY_SHARE_ICON = "share_icon";
    private static final String KEY_SHOW_SHARE_BTN = "show_share_btn";
    private static final String KEY_REDIRECT_URL = "redirect_url";
    private static final String KEY_FALSE_URL = "false_url";

    /**
     * Each host matches an entry either exactly or as a subdomain; the dot prefix in the suffix
     * test means "m.main-site.example" matches but "xmain-site.example" does not.
     */
    public static final String[] TRUSTED_DOMAINS = {
            "main-site.example",
            "partner-a.example",
            "partner-b.example",
            "partner-c.example",
            "partner-d.example",
            "partner-e.example",
            "partner-f.example",
            "partner-g.example",
            "partner-h.example",
            "bestsign.cn",
            "lianlianpay.com",
            "baofoo.com",
            "cdn-assets.example"
    };
    private BaseWebView webView;
    private ProgressBar progressBar;
    private LinearLayout toolbarBtnContainer;
    private TextView titleView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String shareContent;
    private String shareUrl;
    private String shareIcon;
    private String url;
    private String redirectUrl;
    private String shareTitle;
    private String falseUrl;

    /**
     * Login state recorded at create time and refreshed in onResumeSafe, which compares it with
     * the current state to detect a login or logout.
     */
    private boolean loggedIn;
    /**
     * Set by the share callback and consumed on the next resume, when the page is told the share
     * succeeded.
     */
    private boolean shareSucceeded;
    private String title;
    private boolean showShareButton;
    private WebViewHelper webController;
    /**
     * Hosts the user chose to continue to, stored as at most their last two labels. The set is
     * held in memory only and is not written to saved state.
     */
    private HashSet<String> allowedHosts = new HashSet<>();

    /**
     * Value passed to the page's shareSuccess function, replaced by the path reported by a
     * successful share.
     */
    private String shareResult = "unknown";

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A fresh fragment has no saved bundle; in that case the fields keep whatever initViews
        // set from the arguments.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * A key absent from the bundle gives null for the strings and false for the share-button flag,
     * so unshared fields get cleared.
     */
    private void restoreState(Bundle savedInstanceState) {
        url = savedInstanceState.getString(KEY_URL);
        redirectUrl = savedInstanceState.getString(KEY_REDIRECT_URL);
        falseUrl = savedInstanceState.getString(KEY_FALSE_URL);
        title = savedInstanceState.getString(KEY_TITLE);
        shareContent = savedInstanceState.getString(KEY_SHARE_CONTENT);
        shareTitle = savedInstanceState.getString(KEY_SHARE_TITLE);
        shareUrl = savedInstanceState.getString(KEY_SHARE_URL);
        shareIcon = savedInstanceState.getString(KEY_SHARE_ICON);
        showShareButton = savedInstanceState.getBoolean(KEY_SHOW_SHARE_BTN, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_URL, url);
        outState.putString(KEY_REDIRECT_URL, redirectUrl);
        outState.putString(KEY_FALSE_URL, falseUrl);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_SHARE_CONTENT, shareContent);
        outState.putString(KEY_SHARE_TITLE, shareTitle);
        outState.putString(KEY_SHARE_ICON, shareIcon);
        outState.putString(KEY_SHARE_URL, shareUrl);
        outState.putBoolean(KEY_SHOW_SHARE_BTN, showShareButton);
    }

    /**
     * Builds a fragment with only a URL; the title and share fields stay null and the share button
     * stays hidden.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static WebViewFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment that carries the full set of share data for the share button.
     */
    public static WebViewFragment newInstance(String title, String url, String shareTitle, String shareContent, String shareUrl,
                                              String shareIcon) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SHARE_URL, shareUrl);
        args.putString(KEY_SHARE_TITLE, shareTitle);
        args.putString(KEY_SHARE_ICON, shareIcon);
        args.putString(KEY_SHARE_CONTENT, shareContent);
        // The share button is shown only when the share URL, title and content are all non-empty;
        // the icon is not checked.
        args.putBoolean(KEY_SHOW_SHARE_BTN, !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty
                (shareContent));
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Registered on the activity rather than the fragment, and matched by the unregister call
        // in onDestroySafe.
        getActivity().registerReceiver(lxPayReceiver, new IntentFilter(ACTION_GO_TO_LX_PAY_PAGE));
        loggedIn = UserPrefs.isUserLoggedIn();
    }

    @Override
    protected void initViews(View view) {
        progressBar = findView(R.id.progressBar);
        webView = findView(R.id.webView);
        titleView = findView(R.id.tv_title);
        toolbarBtnContainer = findView(R.id.toolbar_btn_container);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        // In test mode, tapping the title opens the current URL in an external viewer, and a long
        // press copies it to the clipboard.
        if (AppPrefs.isTestMode()) {
            findView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(webView.getUrl()));
                    startActivity(intent);
                }
            });
            findView(R.id.tv_title).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("WebViewUrl", webView.getUrl());
                    clipboard.setPrimaryClip(clip);
                    ToastUtils2.show("已复制Url到系统剪切板:\n" + webView.getUrl());
                    return true;
                }
            });
        }
        // Fields must be filled from the arguments before the share-button check and
        // setupWebController, which reads url and title.
        restoreState(getArguments());
        if (showShareButton) {
            setVisiable(R.id.showShareBoard);
        }
        setupWebController();
        // An empty URL closes the screen. The "http" prefix test ignores case and also covers
        // https: a trusted host loads directly, an untrusted one loads only if the dialog's
        // continue button is pressed, and any other scheme goes to the controller.
        if (TextUtils.isEmpty(url)) {
            getActivity().finish();
        } else if (url.toLowerCase().startsWith("http")) {
            if (!confirmExternalUrl(Uri.parse(url))) {
                webView.loadUrl(url);
            }
        } else {
            webController.handleUrl(url);
        }
        ViewUtils.bindCloseButton(findView(R.id.close));
        setClickListener(this, R.id.showShareBoard);
    }

    private void setupWebController() {
        webController = WebViewHelper.create(webView).addInterceptors(UrlInterceptorRegistry.getInterceptors())
                .setActivity(getActivity())
                .setHome(url, title)
                .setProgressBar(progressBar)
                .setTitleView(titleView)
                .setShareView(findView(R.id.showShareBoard))
                .setToolbarContainer(toolbarBtnContainer)
                .setRefreshLayout(swipeRefreshLayout);
        // Returning true tells the controller this fragment consumed the URL. The external-host
        // check runs first, and custom schemes are tried only for URLs it let through.
        webController.setListener(new WebViewHelper.WebViewListener() {
            @Override
            public boolean shouldHandleUrl(String url) {
                Uri uri = Uri.parse(url);
                if (confirmExternalUrl(uri)) {
                    return true;
                }
                return handleCustomScheme(uri);
            }
        });
        // Remote debugging of WebView contents is enabled only in test mode; the API exists from
        // KitKat onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(AppPrefs.isTestMode());
        }
    }

    /**
     * Static check against the fixed list only; isTrustedHost adds the hosts the user approved at
     * runtime.
     */
    static boolean isTrustedDomain(String host) {
        for (String trustedDomain : TRUSTED_DOMAINS) {
            if (host.equals(trustedDomain) || host.endsWith("." + trustedDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same exact-or-subdomain rule first to the fixed list and then to the hosts
     * approved in the dialog.
     */
    private boolean isTrustedHost(String host) {
        if (isTrustedDomain(host)) {
            return true;
        }
        for (String trustedDomain : allowedHosts) {
            if (host.equals(trustedDomain) || host.endsWith("." + trustedDomain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a dialog was shown, which tells the caller not to load the URL itself.
     * Only an http(s) URL on an untrusted host is intercepted; custom schemes and trusted hosts
     * return false straight away.
     */
    private boolean confirmExternalUrl(final Uri uri) {
        boolean intercept = uri.getScheme().startsWith("http") && !isTrustedHost(uri.getHost());
        if (intercept) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setTitle("您将要访问外部网址")
                    .setMessage(uri.toString() + "\n建议您不要在该网页中输入账号密码、安全问题及答案等隐私信息。")
                    .setPositiveButton("停止访问", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          // A null current URL means no page has loaded yet, for example when the
                          // starting URL was external, so stopping closes the screen instead of
                          // leaving a blank view.
                          if (webView.getUrl() == null) {
                            getActivity().finish();
                          }
                        }
                    }).setNegativeButton("继续访问", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    String host = uri.getHost();
                    // The host is cut to its last two labels, so "a.b.example.org" becomes
                    // "example.org" and any later subdomain of example.org passes without a
                    // dialog.
                    String[] hostsection = host.split("\\.");
                    if (hostsection.length > 2) {
                        host = hostsection[hostsection.length - 2] + "." + hostsection[hostsection.length - 1];
                        allowedHosts.add(host);
                    } else {
                        allowedHosts.add(host);
                    }
                    webView.loadUrl(uri.toString());
                }
            }).show();
        }
        return intercept;
    }

    /**
     * Returns true when the URI was one of the handled custom links. Any exception is logged and
     * false is returned, so the caller falls back to other handling.
     */
    private boolean handleCustomScheme(final Uri uri) {
        try {
            if ("trc".equals(uri.getScheme()) && "share".equals(uri.getHost())) {
                ShareHelper.share(getActivity(), uri.toString(), shareCallback);
                return true;
            }
            if ("taihe".equals(uri.getScheme())) {
                if ("to_login".equals(uri.getHost())) {
                    // These query values are kept until onResumeSafe sees the login state change
                    // after the login screen returns.
                    redirectUrl = UriParamUtils.getDecodedQueryParam(uri, "redirectUrl");
                    falseUrl = UriParamUtils.getDecodedQueryParam(uri, "falseUrl");
                    LoginNavigator.navigateToLogin(getActivity());
                    return true;
                } else if ("logout".equals(uri.getHost())) {
                    // Logout only happens after the user confirms; the page is then sent to the
                    // link's redirectUrl through the controller.
                    AlertHelper.show(getActivity(), "是否退出登录", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertHelper.dialog.dismiss();
                            LoginState.setLoggedIn(false);
                            redirectUrl = UriParamUtils.getDecodedQueryParam(uri, "redirectUrl");
                            webController.handleUrl(redirectUrl);
                        }
                    });
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The XOR is true only when the login state differs from the last snapshot. On login,
        // redirectUrl is opened; on logout, falseUrl is opened; without a target the current page
        // reloads.
        if (UserPrefs.isUserLoggedIn() ^ loggedIn) {
            loggedIn = UserPrefs.isUserLoggedIn();
            if (UserPrefs.isUserLoggedIn()) {
                if (redirectUrl != null) {
                    loadCheckedUrl(redirectUrl);
                } else {
                    webView.reload();
                }
            } else {
                if (falseUrl != null) {
                    loadCheckedUrl(falseUrl);
                } else {
                    webView.reload();
                }
            }
            // Both targets are cleared after either branch, so a to_login link's targets apply to
            // a single state change only.
            falseUrl = null;
            redirectUrl = null;

        }
        if (shareSucceeded) {
            shareSucceeded = false;
            // Posted to the WebView's queue so the JavaScript call runs after resume completes;
            // the result is inserted inside single quotes as a string argument.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:shareSuccess('" + shareResult + "')");
                }
            });
        }
    }

    /**
     * Loads a resume target: http(s) goes through the external-host check, a custom scheme is
     * tried next, and anything left unhandled just reloads the current page.
     */
    private void loadCheckedUrl(String target) {
        Uri uri = Uri.parse(target);
        if (target.toLowerCase().startsWith("http")) {
            if (!confirmExternalUrl(uri)) {
                webView.loadUrl(target);
            }
        } else if (!handleCustomScheme(uri)) {
            webView.reload();
        }
    }

    public void share() {
        ShareHelper.share(getActivity(), shareUrl, shareTitle, shareContent, shareIcon, shareCallback);
        // Passing zero for both resources removes the transition animation after the share screen
        // starts.
        getActivity().overridePendingTransition(0, 0);//去掉打开,关闭的过渡动画
    }

    /**
     * A successful share only records the path here, and the page is notified on the next resume.
     * A failure notifies the page at once through a posted JavaScript call.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess(String path) {
            shareSucceeded = true;
            shareResult = path;
        }

        @Override
        public void onFail(String message) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:shareFail()");
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the share button is handled here; other clicks go to the base class only.
        if (v.getId() == R.id.showShareBoard)
            share();
    }

    /**
     * Steps back one history entry and then reloads that page. Exceptions, such as a null action
     * in the switch, are logged and ignored.
     */
    public BroadcastReceiver lxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                switch (intent.getAction()) {
                    case ACTION_GO_TO_LX_PAY_PAGE: {
                        webView.goBack();
                        webView.reload();
                    }
                    break;
                }
            } catch (Exception e) {
                Logger.error("BaseWebView-Broadcast" + "\n" + e.toString());
            }
        }
    };

    @Override
    public boolean onBackpressed() {
        if (!webController.onBackPressed()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroySafe() throws Throwable {
        // The WebView is emptied and destroyed before the receiver is removed. The unregister call
        // is wrapped because it throws if the receiver is not registered.
        super.onDestroySafe();
        webView.removeAllViews();
        webView.destroy();
        try {
            getActivity().unregisterReceiver(lxPayReceiver);
        } catch (Exception e) {
            Logger.error("onDestroyView" + "-" + " -" + "trWebViewBroadcastReceiver" + "\n" + e.toString());
        }
    }

}
