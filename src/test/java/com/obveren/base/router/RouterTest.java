/*
 * Exercises the routing pieces together under Robolectric: URI handlers matched by annotations,
 * JS-bridge interceptors inside the WebView, named services, and the login redirect. setUp empties
 * the handler registry by reflection. It then registers ProbeModule before BaseModule using the
 * same steps a module goes through at start, so registration order decides which handler claims a
 * link. The static fields intercepted, routed and loginFrom are written by the probe handlers and
 * reset before each test, and the tests read them to see which handler ran.
 */
package com.obveren.base.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.obveren.base.BaseModule;
import com.obveren.base.R;
import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.base.router.service.ServiceRouter;
import com.obveren.base.session.LoginState;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.base.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Framework: routes, JS bridge, services and the login gate, joined as AppInitializer joins a module.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Set when ProbeBridge consumes a probe link; null means no bridge call got through.
     */
    static Uri intercepted;
    /**
     * The last URI accepted by either probe UriHandler.
     */
    static Uri routed;
    /**
     * The context passed to the login service, compared by identity with the WebView activity.
     */
    static Context loginFrom;

    private Application app;

    /** A module as a feature module joins: one JS bridge, one service, and (standing in for AccountModule) login. */
    public static class ProbeModule extends BaseModule {
        @Override
        public Class<? extends ServiceHandler>[] serviceHandlers() {
            // ServiceRegistry reads each class's @ServiceName to know which action it answers.
            return new Class[]{EchoService.class, LoginService.class};
        }

        @Override
        public Class<? extends UriHandler>[] schemeHandlers() {
            return new Class[]{ItemLinkHandler.class, ValueFormHandler.class};
        }

        @Override
        public Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
            return new Class[]{ProbeBridge.class};
        }
    }

    /** A module's handler of some https links: it must win over base's catch-all https handler. */
    @Prefixes(prefixes = "https://main-site.example/item/")
    public static class ItemLinkHandler implements UriHandler {
        @Override
        public boolean handle(Uri uri, Context context) {
            routed = uri;
            // Returning true reports the link as handled. The test then checks that no activity
            // was started for it.
            return true;
        }
    }

    /** taiheapp's handlers name their route in the `value =` form. */
    @Scheme(value = "taihe")
    @Host(value = "to_probe")
    public static class ValueFormHandler implements UriHandler {
        @Override
        public boolean handle(Uri uri, Context context) {
            routed = uri;
            return true;
        }
    }

    public static class ProbeBridge implements UrlInterceptor {
        @Override
        public boolean consume(WebView view, Uri uri) {
            // Only links whose host is probe are consumed; any other link returns false and is
            // left unhandled by this bridge.
            if ("probe".equals(uri.getHost())) {
                intercepted = uri;
                return true;
            }
            return false;
        }
    }

    @ServiceName("echo")
    public static class EchoService implements ServiceHandler {
        @Override
        public void handle(ServiceRequest request) {
            // Echoes the text parameter back. String.valueOf turns a missing key into the string
            // "null" rather than failing.
            request.getCallback().onSuccess(String.valueOf(request.getParams().get("text")));
        }
    }

    @ServiceName("account_login")
    public static class LoginService implements ServiceHandler {
        @Override
        public void handle(ServiceRequest request) {
            // Records the caller and never calls the callback; the test sets the login state
            // itself afterwards.
            loginFrom = request.getContext();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's start (ThApplication) has registered its modules: the probe joins as they did, before BaseModule
        java.lang.reflect.Field routes = HandlerRegistry.class.getDeclaredField("handlers");
        routes.setAccessible(true);
        ((java.util.List<?>) routes.get(null)).clear();
        // AppContext is set up before any module callback runs.
        AppContext.init(app);
        intercepted = null;
        routed = null;
        loginFrom = null;
        // as AppInitializer.initialize does for each module
        for (AppLifecycleCallback module : new AppLifecycleCallback[]{new ProbeModule(), new BaseModule()}) {
            module.onApplicationCreate(app);
            HandlerRegistry.register(module.schemeHandlers());
            UrlInterceptorRegistry.register(module.jsbridgeSchemeHandlers());
            ServiceRegistry.register(module.serviceHandlers());
        }
    }

    /**
     * Pops the next activity start recorded on the application, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private ActivityController<WebViewActivity> openWeb(Intent intent) {
        // setup() takes the activity through to resumed. Idling the main looper then runs whatever
        // work was posted during startup.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    @Test
    public void schemeActivityOpensModuleRouteAndHttpLinksOpenWebView() {
        String page = "https://main-site.example/notice";
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("trc://open_link_in_new_window?title=T&url=" + Uri.encode(page)));
        Robolectric.buildActivity(SchemeActivity.class, link).setup();

        Intent started = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("url"));

        // A plain https link with no module prefix reaches the general handler, which starts the
        // WebView.
        UrlRouter.open(app, page + "?b=1");
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity activity = openWeb(web).get();
        assertEquals(page + "?b=1", shadowOf(webView(activity)).getLastLoadedUrl());

        // modules register before BaseModule, so their link prefixes win, in the router and inside the WebView
        UrlRouter.open(app, "https://main-site.example/item/9");
        assertEquals("https://main-site.example/item/9", routed.toString());
        // No activity start shows the module handler ended the search before the general https
        // handler.
        assertNull(nextStarted());
        // routed is cleared so the next assertion can only pass if the WebView's own path reached
        // the handler.
        routed = null;
        WebView webView = webView(activity);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://main-site.example/item/8"));
        assertEquals("https://main-site.example/item/8", routed.toString());

        // A handler declared with value-form @Scheme and @Host is matched like the other forms.
        UrlRouter.open(app, "taihe://to_probe?x=1");
        assertEquals("taihe://to_probe?x=1", routed.toString());
    }

    @Test
    public void unknownTrcLinkShowsToast() {
        UrlRouter.open(app, "trc://no_such_page?a=1");
        // The toast is posted, so the main looper is idled before reading it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("App版本太低，无法处理Url:trc://no_such_page?a=1", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void jsBridgeUrlInWebViewReachesRegisteredInterceptor() {
        WebViewActivity activity = openWeb(WebViewActivity.createIntent(app, "https://main-site.example/p")).get();
        WebView webView = webView(activity);

        // A jsbridge link from the app's own page is offered to the registered interceptors;
        // ProbeBridge consumes this one and records its URI.
        boolean handled = shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "jsbridge://probe?id=7");

        assertTrue(handled);
        assertEquals("7", intercepted.getQueryParameter("id"));
    }

    @Test
    public void jsBridgeUrlFromAnExternalPageIsIgnored() {
        WebViewActivity activity = openWeb(WebViewActivity.createIntent(app, "https://main-site.example/p")).get();
        WebView webView = webView(activity);
        // Loading a page on another host before the bridge links arrive makes the current page
        // external.
        webView.loadUrl("https://other.example/page");

        // The exit link is still reported as handled, but the later check that the activity is not
        // finishing shows it was not obeyed.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsbridge://exitModule"));
        // Its return value is not checked; only that ProbeBridge never received it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsbridge://probe?id=7");

        assertFalse(activity.isFinishing());
        assertNull(intercepted);
    }

    @Test
    public void serviceRequestReachesItsHandler() {
        // Slot 0 holds a success result and slot 1 a failure message, so each path is checked
        // separately.
        final String[] result = new String[2];
        ServiceCallback callback = new ServiceCallback() {
            @Override
            public void onSuccess(String r) {
                result[0] = r;
            }

            @Override
            public void onFail(String message) {
                result[1] = message;
            }
        };
        ServiceRouter.send(request("echo", Collections.singletonMap("text", "hi"), callback));
        assertEquals("hi", result[0]);

        // An unknown action fails through the callback with a message naming it, instead of
        // throwing.
        ServiceRouter.send(request("no_such_service", null, callback));
        assertEquals("没有处理 no_such_service 的服务", result[1]);
    }

    @Test
    public void loginLinkInWebViewSendsLoggedOutUserToLoginAndContinuesAfterLogin() {
        // Clearing the token logs the user out, so the login link is diverted to the login
        // service.
        UserPrefs.setUserToken(null);
        ActivityController<WebViewActivity> controller = openWeb(WebViewActivity.createIntent(app, "https://main-site.example/p"));
        WebView webView = webView(controller.get());
        String done = "https://main-site.example/after_login";

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "taihe://to_login?redirectUrl=" + Uri.encode(done));
        assertTrue(loginFrom == controller.get());

        // Setting both the token and LoginState marks the user logged in, as a finished login
        // would.
        UserPrefs.setUserToken("token-1");
        LoginState.setLoggedIn(true);
        // Pausing and then resuming the activity is what makes it notice the login and load the
        // redirectUrl.
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(done, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Builds a minimal request. getTypeAndKey and getContext return null, which both the echo path
     * and the unknown-service path tolerate.
     */
    private static ServiceRequest request(final String action, final Map<String, ?> params, final ServiceCallback callback) {
        return new ServiceRequest() {
            @Override
            public String getAction() {
                return action;
            }

            @Override
            public String getTypeAndKey() {
                return null;
            }

            @Override
            public Map<String, ?> getParams() {
                return params;
            }

            @Override
            public ServiceCallback getCallback() {
                return callback;
            }

            @Override
            public Context getContext() {
                return null;
            }
        };
    }
}
