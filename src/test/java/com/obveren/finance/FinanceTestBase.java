package com.obveren.finance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.base.AppContext;
import com.obveren.finance.module.FinanceModule;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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
 * Joins the finance module as AppInitializer does, logs a user in (token) and points the app at the server
 * stand-in (data under src/test/resources/com/obveren/finance/).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FinanceTestBase {
    /**
     * A relative path, resolved against the working directory, so tests must run from the module
     * root.
     */
    protected static final File DATA = new File("src/test/resources/com/obveren/finance");
    protected Server server;
    protected Application app;

    @Before
    public void joinApp() throws Exception {
        server = AppConfig.start(new File(DATA, "server"), "FINANCE_COUPON");
        // Drains the requests still queued from earlier tests. Otherwise request() and rpc() would
        // match them.
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        app = RuntimeEnvironment.getApplication();
        // The context is set before the module is created so the module can use it.
        AppContext.init(app);
        FinanceModule module = new FinanceModule();
        module.onApplicationCreate(app);
        // A logged-in user by default. Tests that need a logged-out user clear the token
        // afterwards.
        UserPrefs.setUserToken("tk-finance");
        UserPrefs.setLoginAcctName("13800138000");
        // @Before runs for every test, but the listener is added only once per JVM so each error
        // prints once.
        if (!reporting) {
            reporting = true;
            com.obveren.core.util.ErrorReporter.addListener(new com.obveren.core.util.ErrorReporter.ErrorListener() {
                @Override
                public void onError(Throwable error) {
                    error.printStackTrace(); // the app reports and swallows what its pages throw
                }
            });
        }
    }

    private static boolean reporting;

    /** Switches the stand-in to the common data overlaid with these folders of this package (later ones win). */
    protected void serverWith(String... overlays) throws Exception {
        // Each call copies into a new temp folder: first the common data, then each overlay.
        // REPLACE_EXISTING lets a later folder's file win at the same relative path.
        final Path target = Files.createTempDirectory("finance-data");
        String[] folders = new String[overlays.length + 1];
        folders[0] = "server";
        System.arraycopy(overlays, 0, folders, 1, overlays.length);
        for (String folder : folders) {
            final Path source = new File(DATA, folder).toPath();
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path copy = target.resolve(source.relativize(file).toString());
                    // Files.walk gives a directory before its contents, so the folder exists
                    // before its files are copied.
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(copy);
                    } else {
                        Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        AppConfig.start(target.toFile(), "FINANCE_COUPON");
    }

    /** Shows a page the way the app opens its pages: FragmentHostActivity.startFragment. */
    protected FragmentActivity open(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, fragment)).setup().get();
        // Runs the work the page posted during setup before the caller inspects it.
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started activity can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so its extras reach the new activity.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        standin.Wait.idle();
    }

    /** Waits for background HTTP work, running what it posts to the main thread. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        standin.Wait.until(condition);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger tap on the view (down and up at its centre). */
    protected static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Same down time for both events, with the up event 50 ms later, at the view's own centre.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view with this id in the item at this adapter position of the list (after a layout pass). */
    protected static View item(android.support.v7.widget.RecyclerView list, int position, int id) {
        // Forces a 480x2000 layout so holders exist. A position that does not fit in that height
        // has no holder and fails the assert.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView.findViewById(id);
    }

    protected static String itemText(android.support.v7.widget.RecyclerView list, int position, int id) {
        return ((TextView) item(list, position, id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first TextView with exactly this text. Returns null when there is
     * none.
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

    /** The body of the next method-call request ("method" field) with this RPC method (earlier ones are skipped). */
    protected String rpc(String method) throws Exception {
        // Skips non-matching requests. It can only end by finding one or by next() failing.
        while (true) {
            String body = next().getBody().clone().readUtf8();
            if (body.contains("\"method\":\"" + method + "\"")) {
                return body;
            }
        }
    }

    /** The next request the stand-in received, running the main looper while waiting (callbacks chain requests). */
    private RecordedRequest next() throws Exception {
        // Gives up after 60 s. Between 20 ms polls it runs the main looper so callbacks can send
        // the next request.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            idle();
        }
        fail("no request");
        // Not reached, because fail throws; the return is there only to compile.
        return null;
    }

    /** The next request the stand-in received for this method and path (earlier ones are skipped). */
    protected RecordedRequest request(String method, String path) throws Exception {
        while (true) {
            RecordedRequest request = next();
            // The method must match exactly, but the path only as a prefix, so query strings are
            // ignored.
            if (method.equals(request.getMethod()) && request.getPath().startsWith(path)) {
                return request;
            }
        }
    }
}
