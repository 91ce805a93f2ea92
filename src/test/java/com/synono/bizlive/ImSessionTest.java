package com.synono.bizlive;

import com.example.broadcast.module.BroadcastModule;
import com.synono.bizlive.im.account.ImAccountPrefs;
import com.synono.bizlive.im.account.ImLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import standin.Server;

import static com.synono.bizlive.LiveTestSupport.join;
import static com.synono.bizlive.LiveTestSupport.login;
import static com.synono.bizlive.LiveTestSupport.useData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The IM session and the profile, kept in step with the app's login.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {

    /**
     * Takes recorded requests in arrival order, waiting up to five seconds for each, and returns
     * the first whose path starts with the prefix. Requests it skips are consumed, so a later
     * lookup cannot find them. It fails once five seconds pass with no request.
     */
    private static RecordedRequest request(Server server, String path) throws InterruptedException {
        for (RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS); r != null; r = server.takeRequest(5, TimeUnit.SECONDS)) {
            if (r.getPath().startsWith(path)) {
                return r;
            }
        }
        throw new AssertionError("no request " + path);
    }

    @Test
    public void loginSignsInToLiveAndImSyncsTheProfileAndLogoutClearsBoth() throws Exception {
        BroadcastModule module = join();
        Server server = useData("server");
        // Empties the queue so request() below matches only this test's calls; it stops as soon as
        // 100 ms pass with nothing queued.
        while (server.takeRequest(100, TimeUnit.MILLISECONDS) != null) {
            // requests of earlier tests in this JVM
        }
        login(module);
        assertEquals("tk", request(server, "/live/user/current").getHeader("token"));
        assertEquals("u1", UserInfoHelper.getUserId());
        assertEquals("im_u1", ImAccountPrefs.getAccount());
        assertTrue(ImLoginManager.loggedIn);

        // once the live account is known, the app's profile goes to the live backend (here: at the next start)
        module.onApplicationCreate(RuntimeEnvironment.getApplication());
        // The update is found by path and its form body read as UTF-8 text; the nickname field is
        // matched in percent-encoded form, as the form body carries it.
        assertTrue(request(server, "/live/user/update").getBody().readUtf8().contains("nickName=%E9%98%BF%E6%B3%B0"));

        // Logs out through the same callback login used; the user id afterwards is an empty
        // string, not null.
        module.onLoginStatusChanged(false);
        assertNull(AppSession.currentUser);
        assertFalse(ImLoginManager.loggedIn);
        assertFalse(ImLoginManager.hasCredentials());
        assertEquals("", UserInfoHelper.getUserId());
    }
}
