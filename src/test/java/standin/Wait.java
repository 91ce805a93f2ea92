package standin;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' one wait: background HTTP work (the server stand-in answers on OkHttp's threads) posts its results to
 * the main looper, so a test idles the looper until what it waits for has happened.
 */
public final class Wait {

    private Wait() {
    }

    public static void idle() {
        // Runs only what is queued at this moment; work that background threads post later needs
        // another call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; generous, as the test machine may be loaded. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            // Checked after each idle, so a result that was posted while the loop slept is handled
            // first.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here.
                fail("timed out");
            }
            // The pause gives OkHttp's threads time to post.
            Thread.sleep(10);
        }
    }
}
