package com.obveren.taiheapp.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.util.DataCache;
import com.obveren.taiheapp.module.core.ThApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import okhttp3.mockwebserver.RecordedRequest;
import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric starts it from the manifest (ThApplication), pointed at the server stand-in with the data
 * under src/test/resources/com/obveren/taiheapp/start/ ("server" plus overlays; "http://SERVER/" in a data file
 * stands for the stand-in's own address, so that images and downloads come from it too).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {
    /**
     * This relative path resolves against the working directory, so the tests must run from the
     * module's directory.
     */
    protected static final File DATA = new File("src/test/resources/com/obveren/taiheapp/start");
    protected Application app;
    protected Server server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertTrue("the manifest's application runs", app instanceof ThApplication);
        // Every test starts on the common data alone, with no overlays.
        serverWith();
        // the page caches live in memory for the whole JVM: every test starts from a fresh install
        for (String key : new String[]{"LAUNCH_ACTIVITY_PAGE_INFO", "TRC_MAIN_ACTIVITY_TAB_CONFIG", "VERSION_PREFIX" + AppPrefs.getAppVersion(),
                "TRC_USER_GRID_FRAGMENT_SETTING_PART", "APP_USER_PAGE_BOTTOM_BANNER"}) {
            DataCache.remove(key);
        }
    }

    /** Switches the stand-in to the common data overlaid with these folders (later ones win). */
    protected void serverWith(String... overlays) throws Exception {
        // A new directory on every call keeps files from an earlier call's overlays from staying
        // behind.
        Path target = Files.createTempDirectory("start-data");
        server = AppConfig.start(target.toFile());
        // Draining stops at the first millisecond with nothing queued.
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        // For example, serverWith("update", "forced") copies server, then update, then forced.
        String[] folders = new String[overlays.length + 1];
        folders[0] = "server";
        System.arraycopy(overlays, 0, folders, 1, overlays.length);
        for (String folder : folders) {
            Path source = new File(DATA, folder).toPath();
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // The relative part goes through a string so it can be resolved against the
                    // temporary directory's file system.
                    Path copy = target.resolve(source.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(copy);
                    } else if (file.toString().endsWith(".json")) {
                        String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                        // Only JSON files get the address rewritten. Files.write truncates by
                        // default, so a later overlay replaces the file.
                        Files.write(copy, body.replace("http://SERVER/", server.url()).getBytes(StandardCharsets.UTF_8));
                    } else {
                        // Other files are copied byte for byte, and REPLACE_EXISTING lets a later
                        // overlay win.
                        Files.copy(file, copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    protected void login() {
        UserPrefs.setUserToken("tk-start");
        UserPrefs.setLoginAcctName("13800000000");
    }

    /** Skips the guide as a user who has seen it for this version. */
    protected void guideSeen() {
        UserPrefs.setGuidePageVersion(AppPrefs.getAppVersion());
    }

    protected static void idle() {
        standin.Wait.idle();
    }

    /** Waits for background HTTP work, running what it posts to the main thread. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        standin.Wait.until(condition);
    }

    /** Starts the activity that was started last from this one, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so a second follow from the
        // same activity needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built with the started intent itself, so its extras and data reach it.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** The request the stand-in received for this method and path (earlier ones are skipped). */
    protected RecordedRequest request(String method, String path) throws Exception {
        // The deadline is 10 seconds. Requests that do not match are consumed and cannot be asked
        // for again.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            // This is a prefix match, so a path given without its query still matches.
            if (request != null && method.equals(request.getMethod()) && request.getPath().startsWith(path)) {
                return request;
            }
            idle();
        }
        fail("no request " + method + " " + path);
        // Never reached, since fail throws. It is only here for the compiler.
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first in child order: the first view whose whole text equals the given text wins, or
     * null if none does.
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
}
