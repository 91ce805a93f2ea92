package com.obveren.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.config.ServerUrls;
import com.obveren.account.handlers.AccountModule;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.utils.http.ApiHosts;
import com.obveren.core.base.AppContext;
import com.obveren.core.util.ErrorReporter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.RecordedRequest;
import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the account module as AppInitializer does and points the app at the server stand-in
 * (data under src/test/resources/com/obveren/account/).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    /**
     * A relative path, so tests must run with the module directory as the working directory.
     */
    protected static final File DATA = new File("src/test/resources/com/obveren/account");
    protected Server server;
    protected Activity host;
    /**
     * Guards the listener so it is added once, not once per test, while this static value lives.
     */
    private static boolean reporting;

    @Before
    public void joinApp() throws Exception {
        server = AppConfig.start(new File(DATA, "server"));
        // Drains requests left by earlier tests (1 ms timeout each), so request() sees only this
        // test's traffic.
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        if (!reporting) {
            reporting = true;
            ErrorReporter.addListener(Throwable::printStackTrace); // the app's swallowed errors, shown
        }
        ApiHosts.setHost(ServerUrls.ACCOUNT_SERVER); // as HttpSetup.setup() does at start
        AccountModule module = new AccountModule();
        module.onApplicationCreate(app);
        // Registering the module's handlers is what lets LoginNavigator reach LoginActivity
        // through "account_login".
        ServiceRegistry.register(module.serviceHandlers());
        // Every test starts logged out.
        UserPrefs.setUserToken(null);
        // Clears the last dialog so alertShows never matches one left by a previous test.
        AlertHelper.dialog = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Switches the stand-in to another data folder of this package. */
    protected void serverData(String folder) throws Exception {
        AppConfig.start(new File(DATA, folder));
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Consumes the started intent, so each started activity can be followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with the started intent so its extras reach the new activity.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller.get();
    }

    /** Opens the login page the way the app does: service "account_login". */
    protected LoginActivity openLogin() {
        LoginNavigator.navigateToLogin(host);
        return follow(host, LoginActivity.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        standin.Wait.idle();
    }

    /** Waits for background HTTP work, running what it posts to the main thread. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        standin.Wait.until(condition);
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view showing this text in the alert the code shows (AlertHelper). */
    protected static void clickInDialog(String text) {
        Dialog dialog = AlertHelper.dialog;
        // Throws if no alert has been shown; alertShows is the null-safe check.
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        view.performClick();
        idle();
    }

    protected static boolean alertShows(String text) {
        return AlertHelper.dialog != null && AlertHelper.dialog.isShowing()
                && findText(AlertHelper.dialog.getWindow().getDecorView(), text) != null;
    }

    /**
     * Depth-first in child order; returns the first view whose whole text equals the given text.
     */
    protected static View findText(View view, String text) {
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

    /** The next request the stand-in received for this method and path (earlier ones are skipped). */
    protected RecordedRequest request(String method, String path) throws Exception {
        // Requests that don't match are consumed and skipped. Each wait is up to 10 s, and the
        // assertion fails once none arrives. The path is a prefix match, so query strings still
        // match.
        while (true) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("no " + method + " " + path, request);
            if (method.equals(request.getMethod()) && request.getPath().startsWith(path)) {
                return request;
            }
        }
    }

    /** Decrypts a Base64 password field with the private half of the key the stand-in serves. */
    protected static String decrypt(String base64) throws Exception {
        byte[] der = Files.readAllBytes(new File(DATA, "rsa_private.der").toPath());
        // The padding has to be the one the app encrypts with, or doFinal fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
    }
}
