package com.synono.pay;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.base.AppContext;
import com.synono.pay.module.pay.pandora.PayBox;
import com.synono.pay.service.TrpayModule;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the pay module as AppInitializer does (TrpayModule: routes, JS bridges, services), logs a user in and
 * points the pay SDK at the server stand-in (data under src/test/resources/com/synono/pay/).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
    /**
     * A relative path, resolved against the working directory, so tests must run from the module
     * directory.
     */
    protected static final File DATA = new File("src/test/resources/com/synono/pay");
    protected Server server;
    protected Application app;
    protected Activity host;

    @Before
    public void joinApp() throws Exception {
        // Every test starts on the default data set; a test may switch sets mid-way with
        // AppConfig.start.
        server = AppConfig.start(new File(DATA, "server"));
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TrpayModule module = new TrpayModule();
        // The module is created before its routes, bridges and services are registered.
        module.onApplicationCreate(app);
        HandlerRegistry.register(module.schemeHandlers());
        UrlInterceptorRegistry.register(module.jsbridgeSchemeHandlers());
        ServiceRegistry.register(module.serviceHandlers());
        UserPrefs.setUserToken("token-1");
        UserPrefs.setLoginAcctName("13800138000");
        // as ThApplication does at start for a logged-in user
        PayBox.init(app, UserPrefs.getLoginAcctName(), "YOUR_PAY_KEY", "YOUR_PAY_SECRET", "YOUR_WECHAT_APP_ID", "trc", UserPrefs.getUserToken());
        // A plain activity that opens routes and services; route and follow read the intents it
        // started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens a route as the app does (UrlRouter) from the host activity and starts the activity it opened. */
    protected Activity route(String uri) {
        UrlRouter.open(host, uri);
        idle();
        return follow(host);
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with a message, rather than a NullPointerException, when nothing was started.
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Gives the window focus after setup, as a shown screen would have.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        standin.Wait.idle();
    }

    /** Waits for background HTTP work, running what it posts to the main thread. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        standin.Wait.until(condition);
    }

    /** Waits until the activity (or the dialog shown last) shows a view with exactly this text. */
    protected static View waitForText(final Activity activity, final String text) throws Exception {
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity is searched first; the last dialog is searched only while it is
                // showing and the text was not found.
                found[0] = findText(activity.getWindow().getDecorView(), text);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (found[0] == null && dialog != null && dialog.isShowing()) {
                    found[0] = findText(dialog.getWindow().getDecorView(), text);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Clicks the view showing this text, or the nearest parent that listens for clicks (a list row...). */
    protected static void click(Activity activity, String text) throws Exception {
        View view = waitForText(activity, text);
        // Climbs to the nearest ancestor with a click listener; if there is none, the root view
        // gets the click.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Types into the view with this id in the activity, or in the dialog shown last. */
    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // A missing or hidden view falls back to the last dialog; with no dialog, getLatestDialog
        // gives nothing to search.
        if (view == null || !view.isShown()) {
            view = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
        }
        ((TextView) view).setText(text);
        idle();
    }

    protected static View findText(View view, String text) {
        // Hidden views never match, and the text must be equal, not just contained.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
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

    /** The next request the stand-in received for this method and path (earlier ones are skipped). */
    protected RecordedRequest request(String method, String path) throws Exception {
        // Waits up to 10 s; requests that do not match are taken and dropped, so requests must be
        // asked for in the order they are sent.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(); // what the app does with earlier answers may send this request
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            // Prefix match, so a path with a query string still matches its bare path.
            if (request != null && method.equals(request.getMethod()) && request.getPath().startsWith(path)) {
                return request;
            }
        }
        throw new AssertionError("no " + method + " " + path + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** Waits until a toast with this text has been shown. */
    protected static void assertToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True for any toast shown in this test, not just the latest.
                return ShadowToast.showedToast(text);
            }
        });
    }
}
