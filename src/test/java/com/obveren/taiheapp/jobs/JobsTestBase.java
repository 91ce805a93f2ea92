package com.obveren.taiheapp.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obveren.account.config.ServerUrls;
import com.obveren.account.handlers.AccountModule;
import com.obveren.base.BaseModule;
import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.utils.http.ApiHosts;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.base.AppContext;
import com.obveren.taiheapp.AppLifecycleImpl;
import com.obveren.taiheapp.app.AppDelegate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's jobs reached as the app reaches them: the shell joins as AppInitializer joins it (app.AppDelegate,
 * AppLifecycleImpl; account for login; base last), the backends are the stand-in with the data under
 * src/test/resources/com/obveren/taiheapp/jobs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobsTestBase {
    protected Application app;
    protected Server server;

    @Before
    public void joinShell() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppContext is set up before the server and the modules start, since both run against
        // this application.
        AppContext.init(app);
        server = AppConfig.start(new File("src/test/resources/com/obveren/taiheapp/jobs/server"), "FINANCE_COUPON");
        ApiHosts.setHost(ServerUrls.ACCOUNT_SERVER);
        // Requests left queued by earlier tests in this JVM would otherwise be taken by request().
        // They are drained with 1 ms waits until none remain.
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        // Modules join in the app's order, with base last. Each one registers its scheme, jsbridge
        // and service handlers after its onApplicationCreate.
        for (AppLifecycleCallback module : new AppLifecycleCallback[]{new AppDelegate(), new AccountModule(),
                new AppLifecycleImpl(), new BaseModule()}) {
            module.onApplicationCreate(app);
            HandlerRegistry.register(module.schemeHandlers());
            UrlInterceptorRegistry.register(module.jsbridgeSchemeHandlers());
            ServiceRegistry.register(module.serviceHandlers());
        }
        // Every test starts logged out; tests that need a user call login().
        logout();
    }

    protected static void login() {
        UserPrefs.setUserToken("tk-jobs");
        // feedback sends this account name as its contact.
        UserPrefs.setLoginAcctName("13800000000");
    }

    protected static void logout() {
        UserPrefs.setUserToken(null);
    }

    /** Opens a deep link the way a push or another app does: through SchemeActivity. */
    protected Intent open(String link) {
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        idle();
        // Returns null when the link starts nothing, and consumes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A page of the app to start things from (services started from a page, as the app sends them). */
    protected static Activity page() {
        // A plain Activity that serves only as a context to start services from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected Intent nextStarted() {
        // Takes the oldest started intent, or null if there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void assertStarts(Class<?> activity, Intent intent) {
        assertNotNull("an activity was started", intent);
        // The intent must name an explicit component, or this throws.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    protected static void assertHosts(Class<? extends Fragment> fragment, Intent intent) {
        assertStarts(FragmentHostActivity.class, intent);
        assertEquals(fragment.getName(), intent.getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT_CLASS));
    }

    /** Runs the started activity as the system would and returns it. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start and resume; idle then runs what those posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type, in manager order.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        fail(type.getSimpleName() + " is not shown");
        // Not reached, since fail throws.
        return null;
    }

    protected static void idle() {
        standin.Wait.idle();
    }

    /** Waits for background HTTP work, running what it posts to the main thread. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        standin.Wait.until(condition);
    }

    /**
     * The next request of this method (null: any) to this path (a prefix); requests to other paths are skipped:
     * under ThApplication the app's own start requests (the update check) come first.
     */
    protected RecordedRequest request(String method, String path) throws InterruptedException {
        // Requests that do not match are dropped for good, so asserts must ask in the order the
        // app sends. Each wait is up to 20 s.
        while (true) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
            assertNotNull("a request to " + path + " was sent", request);
            // Prefix match, so query strings after the path still match.
            if (request.getPath().startsWith(path) && (method == null || method.equals(request.getMethod()))) {
                return request;
            }
        }
    }

    protected RecordedRequest request(String path) throws InterruptedException {
        return request(null, path);
    }

    /** The body of the next /app/service call of this rpc method. */
    protected String rpc(String method) throws InterruptedException {
        while (true) {
            String body = request("POST", "/app/service").getBody().readUtf8();
            // Matches the JSON text exactly, with no space after the colon.
            if (body.contains("\"method\":\"" + method + "\"")) {
                return body;
            }
        }
    }
}
