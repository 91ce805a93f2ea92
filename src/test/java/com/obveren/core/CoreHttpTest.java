/*
 * Drives Retrofit calls through the core HTTP stack against a shared local test server, and checks
 * both what reaches the callbacks and what the server receives. setUp initialises AppContext,
 * drains requests left over from earlier tests, points OkHttpProvider at the server and builds an
 * Api on OkHttpProvider's client. tearDown clears MockConfig.baseUrl and the provider's static
 * client field, so the next setUp starts from nothing. Callbacks append strings to the shared
 * results list, and waitForResults pumps the main looper until enough entries exist, so assertions
 * can read results in call order. coreRequest skips recorded requests outside /core/.
 */
package com.obveren.core;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.obveren.core.base.AppContext;
import com.obveren.core.base.BaseFragment2;
import com.obveren.core.http.DualResultCallback;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.ErrorMessages;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.OkHttpProvider;
import com.obveren.core.http.RequestCallback2;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.mock.MockConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * HTTP through core — OkHttpProvider's client (its mock interceptor sends every request to the server
 * stand-in, its cookie jar keeps the session), HttpManager.subscribe2/execute as BaseFragment2.run calls them,
 * and ErrorConvertor turning failures into ServerResultCode + message.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreHttpTest {

    /**
     * Paths resolve against the Retrofit base URL. The assertions expect user and count to
     * succeed, and expired, reset, sms and busy to fail.
     */
    interface Api {
        @GET("core/user")
        Observable<User> user();

        @GET("core/count")
        Observable<Count> count();

        @GET("core/expired")
        Observable<User> expired();

        @GET("core/reset")
        Observable<User> reset();

        @GET("core/sms")
        Observable<User> sms();

        @GET("core/busy")
        Observable<User> busy();
    }

    /**
     * Gson fills these fields by name from the response JSON. The recorder prints name and level
     * as ok:name:level.
     */
    static class User {
        String name;
        int level;
    }

    static class Count {
        int count;
    }

    private Server server;
    private Api api;
    /**
     * Shared by every callback in a test method. JUnit 4 creates a new test object for each
     * method, so the list starts empty each time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The same server instance is returned to every test, so it may still hold earlier
        // requests. The loop below takes them until a 1 ms poll returns null.
        server = Server.shared(new File("src/test/resources/com/obveren/core/server"));
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        // init runs before getClient, which the Retrofit builder reads next, so the client used
        // here is set up with server.url().
        OkHttpProvider.init(server.url());
        // The assertions on server.takeRequest paths show that requests built on this host end up
        // at the test server.
        api = new Retrofit.Builder()
                .baseUrl("https://api.example/")   // placeholder host: the mock interceptor sends it to the stand-in
                .client(OkHttpProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
    }

    @After
    public void tearDown() throws Exception {
        // failuresAreConvertedToResultCodes points this at an unused port; resetting it keeps
        // later tests from inheriting that.
        MockConfig.baseUrl = null;
        // the app sets its own client once (HttpSetup -> OkHttpProvider.setClient): leave the slot empty for later tests
        java.lang.reflect.Field client = OkHttpProvider.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    /**
     * A success is recorded as ok:name:level and a failure as code:message, so tests compare
     * against strings built the same way from ServerResultCode and message constants.
     */
    private HttpCallback<User> recorder() {
        return new HttpCallback<User>() {
            @Override
            public void onSuccess(User result) {
                results.add("ok:" + result.name + ":" + result.level);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                results.add(code + ":" + message);
            }
        };
    }

    /** The next request to /core/ (the app's own start requests, e.g. its update check, are skipped). */
    private RecordedRequest coreRequest() throws InterruptedException {
        RecordedRequest request;
        do {
            // Waits up to 10 seconds for each request. The loop ends at the first path under
            // /core/, or returns null when nothing arrives in time.
            request = server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().startsWith("/core/"));
        return request;
    }

    private void waitForResults(int n) throws Exception {
        // Polls for up to 10 seconds. Each pass idles the Robolectric main looper so that posted
        // callbacks run, then sleeps 10 ms. On timeout, fail reports the results collected so far.
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < n) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out, got " + results);
            }
            Thread.sleep(10);
        }
    }

    /** A page's request (BaseFragment2.run) reaches the stand-in, parses, and the next one carries the session cookie. */
    @Test
    public void fragmentRequestGoesToServerWithSessionCookie() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment2 fragment = new BaseFragment2();
        // commitNow attaches the fragment synchronously, so it is added to the activity before run
        // is called.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();

        // This is the single-request form of run; the expected name and level 3 come from the
        // server's /core/user response.
        fragment.run(api.user(), recorder());
        waitForResults(1);
        assertEquals("[ok:泰然:3]", results.toString());
        // The request is taken only after the callback has fired, so the server has already
        // recorded it.
        RecordedRequest first = coreRequest();
        assertEquals("/core/user", first.getPath());

        // This is the two-request form: the DualResultCallback receives both parsed results in one
        // call, here count 5 together with the user.
        fragment.run(api.count(), api.user(), new DualResultCallback<Count, User>() {
            @Override
            public void onSuccess(Count count, User user) {
                results.add("zip:" + count.count + ":" + user.name);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                results.add(code + ":" + message);
            }
        });
        waitForResults(2);
        assertEquals("zip:5:泰然", results.get(1));
        // Whichever of the two requests reached the server first is taken. Either one must carry
        // the sid cookie that an earlier response set and the client's cookie jar kept.
        RecordedRequest second = coreRequest();
        String cookie = second.getHeader("Cookie");
        // String.valueOf makes the failure message print null when no Cookie header was sent.
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("sid=s-42"));
    }

    /** Failures come to onFailure/onError as ServerResultCode + message, as ErrorConvertor reads them. */
    @Test
    public void failuresAreConvertedToResultCodes() throws Exception {
        // Each HttpManager entry point gets a failing call and is waited on before the next one
        // starts, so results index i matches the i-th call.
        HttpManager.subscribe2(api.expired(), recorder());
        waitForResults(1);
        HttpManager.execute(api.reset(), recorder());
        waitForResults(2);
        HttpManager.request(api.sms(), recorder());
        waitForResults(3);
        HttpManager.enqueue(api.busy(), recorder());
        waitForResults(4);
        // The error comes from a ready-made LogicException with no HTTP involved, checking that
        // its code and message pass through unchanged.
        HttpManager.send(Observable.<User>error(new ErrorConvertor.LogicException(ServerResultCode.NO_DATA, "暂无数据")), recorder());
        waitForResults(5);
        // The connection here fails, which the last assertion expects to become NETWORK_ERROR with
        // MSG_NETWORK_ERROR.
        MockConfig.baseUrl = "http://127.0.0.1:1/";   // nothing listens there
        HttpManager.subscribe2(api.user(), recorder());
        waitForResults(6);

        // expired, busy and the network failure map to fixed ErrorMessages constants, while reset
        // and sms carry the server's own message text.
        assertEquals(ServerResultCode.NEED_LOGIN + ":" + ErrorMessages.MSG_LOGIN_EXPIRED, results.get(0));
        assertEquals(ServerResultCode.MUST_RESET_LOGIN_PWD + ":请重置登录密码", results.get(1));
        assertEquals(ServerResultCode.UNKNOWN_ERROR + ":短信验证码已过期", results.get(2));
        assertEquals(ServerResultCode.SERVER_DOWN + ":" + ErrorMessages.MSG_SERVER_BUSY, results.get(3));
        assertEquals(ServerResultCode.NO_DATA + ":暂无数据", results.get(4));
        assertEquals(ServerResultCode.NETWORK_ERROR + ":" + ErrorMessages.MSG_NETWORK_ERROR, results.get(5));
    }

    /** A 401 goes to the callback's own on401() when it has one; RequestCallback2 gets the raw exception. */
    @Test
    public void unauthorizedGoesToOn401AndRawErrorsToRequestCallback2() throws Exception {
        // This callback overrides onError instead of onFailure and adds an on401 method. The
        // expected list shows that on401 ran and onError did not.
        HttpManager.subscribe2(api.expired(), new HttpCallback<User>() {
            @Override
            public void onSuccess(User result) {
                results.add("ok");
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                results.add("error:" + code);
            }

            public void on401() {
                results.add("on401");
            }
        });
        waitForResults(1);
        // RequestCallback2.onError receives the Throwable itself. The cast relies on reset failing
        // with a Retrofit HttpException, whose code() the assertion expects to be 400.
        HttpManager.subscribe2(api.reset(), new RequestCallback2<User>() {
            @Override
            public void onSuccess(User result) {
                results.add("ok");
            }

            @Override
            public void onError(Throwable t) {
                results.add("raw:" + ((HttpException) t).code());
            }
        });
        waitForResults(2);
        // Exactly two entries are expected; any ok or error:... entry would mean a failure took
        // the wrong route.
        assertEquals("[on401, raw:400]", results.toString());
    }
}
