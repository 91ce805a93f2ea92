/*
 * Starting AppConfig with the server directory is expected to write shopapp/config.txt on external
 * storage with ACCOUNT_SERVER set to the server's URL, which TokenCipher reads back. A login POST
 * through the shared client then stores the response's token cookie in UserPrefs. The token is
 * cleared and the host set before the call, so the login answer is the only source of the token.
 */
package com.obveren.base.utils.http;

import android.os.Environment;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.core.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings path: config.txt points the app's hosts at the server stand-in, and the login answer's token
 * cookie, taken by the shared client from the account host, makes the user logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPathTest {

    @Test
    public void configPointsHostsAtStandInAndLoginCookieLogsIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        Server server = AppConfig.start(new File("src/test/resources/com/obveren/base/utils/http/server"));

        File config = new File(Environment.getExternalStorageDirectory(), "shopapp/config.txt");
        // In the config text each colon of the URL is preceded by a backslash, as in Java
        // properties files, while getOrDefault returns the unescaped URL.
        assertTrue(TokenCipher.readConfigText().contains("ACCOUNT_SERVER=" + server.url().replace(":", "\\:")));
        assertTrue(config.isFile());
        String account = TokenCipher.getOrDefault("ACCOUNT_SERVER", "https://account.example/");
        assertEquals(server.url(), account);

        UserPrefs.setUserToken(null);
        assertFalse(UserPrefs.isUserLoggedIn());
        // Points the API host at the account server before the shared client is used.
        ApiHosts.setHost(account);
        Response response = HttpClientFactory.getClient().newCall(new Request.Builder().url(account + "account/login")
                .post(new FormBody.Builder().add("phone", "13800000000").build()).build()).execute();
        assertEquals("{\"code\":\"200\",\"message\":\"ok\"}", response.body().string().trim());
        // The body carries only the JSON status; tok-42 arrives as a cookie, which the client
        // saves into UserPrefs.
        assertEquals("tok-42", UserPrefs.getUserToken());
        assertTrue(UserPrefs.isUserLoggedIn());
    }
}
