package com.synono.bizlive;

import android.app.Application;
import android.os.Looper;

import com.example.broadcast.module.BroadcastModule;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.base.AppContext;
import com.synono.bizlive.im.account.ImLoginManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the live module as AppInitializer does, behind the server stand-in (config key LIVE_SERVER).
 */
public final class LiveTestSupport {

    public static final String DATA = "src/test/resources/com/synono/bizlive/";

    private LiveTestSupport() {
    }

    public static BroadcastModule join() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext is set up before the module is created.
        AppContext.init(app);
        useData("server");
        BroadcastModule module = new BroadcastModule();
        // This first creation happens with no login yet. ImSessionTest calls it again after login
        // to trigger the profile upload.
        module.onApplicationCreate(app);
        module.onLoginStatusChanged(false);   // the module's statics start logged out in every test
        // The registrations let the module's taihe links, web bridge calls and services be
        // resolved during the tests.
        HandlerRegistry.register(module.schemeHandlers());
        UrlInterceptorRegistry.register(module.jsbridgeSchemeHandlers());
        ServiceRegistry.register(module.serviceHandlers());
        return module;
    }

    /** The app's user logs in: the live module signs in to the live backend and to IM. */
    public static void login(BroadcastModule module) throws Exception {
        // The token here is what ImSessionTest expects in the token header of /live/user/current.
        UserPrefs.setUserToken("tk");
        UserPrefs.setUserName("阿泰");
        module.onLoginStatusChanged(true);
        waitFor("live login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Signing in is asynchronous, so the live user and the IM login must both be in
                // place before a test goes on.
                return AppSession.currentUser != null && ImLoginManager.loggedIn;
            }
        });
    }

    /** Points the stand-in at one of the data folders under {@link #DATA}. */
    public static Server useData(String folder) throws Exception {
        // DATA ends in a slash, so the folder name is appended directly to it.
        return AppConfig.start(new File(DATA + folder));
    }

    /** Runs the main looper until the condition holds (HTTP and the chat dispatcher run on their own threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The loop idles the main looper, checks the condition, then sleeps 10 ms, for at most 20
        // seconds.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) { // the machine may be loaded
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // The latest toast goes into the failure message, because it often shows the error the app
        // reported.
        fail("timed out waiting for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
    }

    public static void advance(long millis) {
        // Advancing the clock runs main-thread work posted with a delay up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
