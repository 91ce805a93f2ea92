package com.obveren.shopping;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.BaseModule;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.base.AppContext;
import com.obveren.shopping.scheme.ShoppingAppInitializer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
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
 * Joins the shopping module as AppInitializer does (ShoppingAppInitializer: create, onApplicationCreate, register
 * its routes and JS bridges) and points the app at the server stand-in (data under
 * src/test/resources/com/obveren/shopping/). Screens are reached through their routes and followed as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShoppingTestBase {
    /**
     * A relative path, so the tests must run with the module directory as the working directory.
     */
    protected static final File DATA = new File("src/test/resources/com/obveren/shopping");
    /**
     * Static because LoginProbe is registered as a class, so the test holds no instance of it to
     * report to.
     */
    protected static Activity loginFrom;
    protected Server server;
    protected Application app;
    protected Activity host;
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Stands in for AccountModule's login service: records who asked for the login page. */
    @ServiceName("account_login")
    public static class LoginProbe implements ServiceHandler {
        /**
         * Only records the asking activity; no login page opens, so tests set the token and
         * deliver the result themselves.
         */
        @Override
        public void handle(ServiceRequest request) {
            loginFrom = (Activity) request.getContext();
        }
    }

    /**
     * Static so that the listener is added once per JVM; adding it per test would print each error
     * several times.
     */
    private static boolean reporting;

    @Before
    public void joinApp() throws Exception {
        if (!reporting) {
            reporting = true;
            // errors the app catches and reports (ErrorReporter) are printed so that a failing screen shows why
            com.obveren.core.util.ErrorReporter.addListener(error -> error.printStackTrace());
        }
        server = AppConfig.start(new File(DATA, "server"));
        // Stops at the first millisecond with nothing queued, or after 1000 requests.
        for (int i = 0; i < 1000 && server.takeRequest(1, TimeUnit.MILLISECONDS) != null; i++) {
            // drop what earlier tests sent
        }
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // as AppInitializer does: the module, then BaseModule (its catch-all http/https/jsbridge routes come last)
        for (AppLifecycleCallback module : new AppLifecycleCallback[]{new ShoppingAppInitializer(), new BaseModule()}) {
            module.onApplicationCreate(app);
            HandlerRegistry.register(module.schemeHandlers());
            UrlInterceptorRegistry.register(module.jsbridgeSchemeHandlers());
        }
        // Static state is reset for every test: the login probe's record, the shared alert dialog,
        // and a logged-in token.
        ServiceRegistry.register(new Class[]{LoginProbe.class});
        loginFrom = null;
        AlertHelper.dialog = null;
        UserPrefs.setUserToken("tk-shopping");
        // A plain activity used as the context for UrlRouter; intents started from it are read by
        // nextStarted.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens a link as the app does (UrlRouter -> registered routes). */
    protected void open(String url) {
        UrlRouter.open(host, url);
        idle();
    }

    /** The fragment that the last started FragmentHostActivity shows (started from host or the app). */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T followFragment(Class<T> expected) throws Exception {
        // Intents for other activities queued before this one are consumed and lost.
        Intent intent = started(FragmentHostActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        idle();
        // The fragment must sit in android.R.id.content, and its class must match exactly, so a
        // subclass fails.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment);
        assertEquals(expected, fragment.getClass());
        return (T) fragment;
    }

    /**
     * The host's queue first, then the app's; returns null when both are empty.
     */
    protected Intent nextStarted() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /**
     * The next started intent for this activity (Robolectric keeps one queue for the whole app; intents for other
     * activities, e.g. ones already followed for a result, are skipped); waits for it as background work finishes.
     */
    protected Intent started(Class<?> activity) throws Exception {
        // Fails after 10 s. Skipped intents are consumed, so a later started() for them will not
        // find them.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
                if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("not started: " + activity.getName());
            }
            Thread.sleep(10);
        }
    }

    protected static void idle() {
        standin.Wait.idle();
    }

    /** Waits for background HTTP work, running what it posts to the main thread. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        standin.Wait.until(condition);
    }

    /** Lays out a list so that its visible rows exist (Robolectric measures on demand). */
    protected static void layout(View view) {
        // Measured at exactly 1080 × 4000 so that long lists bind many rows; rows below 4000 px
        // are never created.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        idle();
    }

    protected static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    /**
     * Depth first, returning the first match. Invisible or gone subtrees are skipped, and the
     * whole text must equal the string exactly.
     */
    protected static View findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static int itemCount(View recyclerView) {
        // Throws when the adapter is not set yet, which is why openBag checks it before counting.
        return ((RecyclerView) recyclerView).getAdapter().getItemCount();
    }

    protected static boolean alertShows(String text) {
        // Reads only the dialog held by AlertHelper; other dialogs are not seen.
        return AlertHelper.dialog != null && AlertHelper.dialog.isShowing()
                && findText(AlertHelper.dialog.getWindow().getDecorView(), text) != null;
    }

    protected static void clickInDialog(String text) {
        // Throws when no AlertHelper dialog exists; fails when the text is not in it.
        View view = findText(AlertHelper.dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        view.performClick();
        idle();
    }

    /**
     * The next request the stand-in received for this method and path (earlier ones are skipped); the main looper
     * keeps running meanwhile, as a request may follow from an earlier answer.
     */
    protected RecordedRequest request(String method, String path) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Non-matching requests are consumed and lost. The path is matched by prefix, so the
            // query is ignored and a shorter path also matches longer ones.
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request == null) {
                // The deadline is checked only when nothing arrives, so a steady flow of other
                // requests keeps the loop waiting.
                if (System.currentTimeMillis() > end) {
                    fail("no " + method + " " + path);
                }
                idle();
            } else if (method.equals(request.getMethod()) && request.getPath().startsWith(path)) {
                return request;
            }
        }
    }

    /** Serves a copy of the data folder "server" in which these files (path, body, path, body...) are replaced. */
    protected void serveVariant(String... pathsAndBodies) throws IOException {
        // Each call copies the whole tree into a fresh folder, so an earlier variant's overrides
        // are dropped. Paths are relative to "server", e.g. "GET/app/checkout.json". An odd
        // argument count throws.
        Path from = new File(DATA, "server").toPath();
        Path to = temp.newFolder().toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            Path target = to.resolve(pathsAndBodies[i]);
            Files.createDirectories(target.getParent());
            Files.write(target, pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // The returned server is not kept; requests are still taken from server.
        AppConfig.start(to.toFile());
    }

    protected static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, path).toPath()), StandardCharsets.UTF_8);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row (direct child of a RecyclerView) that shows this text. */
    protected static View rowOf(View root, String text) {
        View row = findText(root, text);
        assertNotNull("no \"" + text + "\" in " + dump(root), row);
        // A text outside any RecyclerView ends in a ClassCastException once the walk passes the
        // root view.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    protected static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Joins the pay module too (TrpayModule), whose cashier desk route trc://pay_by_cashier_desk online payment opens. */
    protected void joinPay() {
        // Only the pay module's routes are registered; it adds no JS bridges here.
        com.synono.pay.service.TrpayModule pay = new com.synono.pay.service.TrpayModule();
        pay.onApplicationCreate(app);
        HandlerRegistry.register(pay.schemeHandlers());
    }

    /** The texts a view tree shows (for failure messages). */
    protected static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, out);
        return out.toString();
    }

    /**
     * Visible, non-empty texts in tree order, each in brackets, e.g. "[收货人：张三][¥199.00]".
     */
    private static void dump(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static void assertShows(View root, String text) {
        if (!shows(root, text)) {
            fail("\"" + text + "\" not shown in " + dump(root));
        }
    }

    /** Waits until the view tree (laid out again each time) shows this text. */
    protected static void waitUntilShows(View root, String text) throws Exception {
        // Fails after 10 s; the tree is laid out again on each try so that new rows exist.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            layout(root);
            if (shows(root, text)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("\"" + text + "\" not shown in " + dump(root));
            }
            Thread.sleep(10);
        }
    }

    /** Joins the live module too (BroadcastModule): the discovery tab's first page is its live list. */
    protected void joinLive() {
        // Only onApplicationCreate runs; no routes of the live module are registered.
        new com.example.broadcast.module.BroadcastModule().onApplicationCreate(app);
    }

    /** The user leaves the pay module's cashier desk without paying (the desk reports "unpaid" to the caller). */
    protected static void closeCashierDesk(Intent desk) {
        // The desk is built from the intent that online payment started; pressing back leaves the
        // order unpaid.
        Activity activity = Robolectric.buildActivity(com.synono.pay.common.FragmentHostActivity.class, desk).setup().get();
        idle();
        activity.onBackPressed();
        idle();
    }
}
