package com.obveren.sports;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.account.handlers.AccountModule;
import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.HandlerRegistry;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.webview.UrlInterceptorRegistry;
import com.obveren.core.base.AppContext;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.util.Md5Utils;
import com.obveren.sports.module.SportsModule;
import com.obveren.sports.step.DateUtil;
import com.obveren.sports.step.StepDataSource;
import com.obveren.sports.step.StepManager;
import com.obveren.sports.step.StepPreferences;
import com.obveren.sports.step.StepService;
import com.obveren.sports.tools.CircleProgress;
import com.obveren.sports.ui.HistoricalRecordFragment;
import com.obveren.sports.ui.MainFragment;
import com.obveren.sports.ui.RulesFragment;
import com.obveren.sports.ui.SevenDayRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import standin.AppConfig;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The step counter sensor's counts are stored per day by StepService, which the module start starts.
 * pedometer://trc (login first) opens the sports page: weather, today's steps, the week, claiming beans,
 * the seven-day record, history and rules, all from the server stand-in (src/test/resources/com/obveren/sports/server).
 */
@RunWith(RobolectricTestRunner.class)
public class SportsTest {

    /**
     * Set afresh in setUp for each test; join, stepSensor and started all work on it.
     */
    private Application app;
    /**
     * Queue of the requests the app sent; request consumes it in order.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppConfig.start(new File("src/test/resources/com/obveren/sports/server"), "SPORTS_SERVER", "WEATHER_SERVER");
        // Drains requests still queued from earlier tests, using a 1 ms wait each, so request only
        // ever matches this test's calls.
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drop what earlier tests sent
        }
        app = RuntimeEnvironment.getApplication();
        // AppContext must be initialised before join runs any module's onApplicationCreate.
        AppContext.init(app);
    }

    /** As AppInitializer.initialize does for each module. */
    private void join(AppLifecycleCallback... modules) {
        // For each module, in the order given: first its create hook, then its scheme, JS bridge
        // and service handlers are registered. The links and services opened later resolve only
        // through these handlers.
        for (AppLifecycleCallback module : modules) {
            module.onApplicationCreate(app);
            HandlerRegistry.register(module.schemeHandlers());
            UrlInterceptorRegistry.register(module.jsbridgeSchemeHandlers());
            ServiceRegistry.register(module.serviceHandlers());
        }
    }

    /**
     * Adds a step-counter sensor to the shadow SensorManager. The tests call this before join, so
     * the sensor exists when the module starts and registers its listener.
     */
    private ShadowSensorManager stepSensor() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        return sensors;
    }

    /**
     * Each value is a cumulative step-counter reading, not a delta, and goes to every listener
     * registered at the time. idle then runs whatever the listeners posted to the main thread.
     */
    private static void walk(ShadowSensorManager sensors, float... counts) {
        for (float count : counts) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
                    .setValues(new float[]{count}).setTimestamp(System.nanoTime()).build());
        }
        idle();
    }

    @Test
    public void stepCounterCountsAreStoredForToday() throws Exception {
        final ShadowSensorManager sensors = stepSensor();
        join(new SportsModule());
        // Robolectric only records a started service, so the test takes the intent the module
        // started and builds and starts StepService itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first plain start.
        Robolectric.buildService(StepService.class, service).create().startCommand(0, 1);
        // the module's and the service's listeners register on their own threads
        waitUntil(() -> sensors.getListeners().size() >= 2);

        // Readings 1000, 1010 and 1025 take 1000 as the day's start, so today's steps come to 1025
        // - 1000 = 25.
        walk(sensors, 1000, 1010, 1025);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the service's record timer

        // The stored row holds steps as a string, while StepManager returns an int. Both must
        // agree once the record timer has run.
        assertEquals("25", new StepDataSource(app).queryByDate(DateUtil.getTodayDate()).getSteps());
        assertEquals(25, StepManager.getTodaySteps());
    }

    @Test
    public void aNewDayStartsANewStepBaseline() throws Exception {
        final ShadowSensorManager sensors = stepSensor();
        join(new SportsModule());
        // Only the module is joined here, so one listener is enough.
        waitUntil(() -> sensors.getListeners().size() >= 1);
        walk(sensors, 1000, 1100);
        // 1100 - 1000 = 100 steps since the first reading.
        assertEquals(100, StepManager.getTodaySteps());

        // midnight while the app runs
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // After the date change, today's count restarts at 0. The next reading, 1130, is counted
        // from the last one, 1100, giving 30.
        idle();
        assertEquals(0, StepManager.getTodaySteps());
        walk(sensors, 1130);
        assertEquals(30, StepManager.getTodaySteps());

        // the app was not running at midnight: the first count of the new day is its baseline
        StepPreferences.getPreferences().edit().putString("SP_IS_TODAY_RECORDED", "2000-01-01").commit();
        // Because the recorded day is stale, 5000 becomes the new start, and 5040 - 5000 = 40.
        walk(sensors, 5000, 5040);
        assertEquals(40, StepManager.getTodaySteps());
    }

    @Test
    public void pedometerLinkLogsInThenShowsTheDayAndClaimsBeans() throws Exception {
        // AccountModule is joined too, because the pedometer link asks for a login first.
        join(new SportsModule(), new AccountModule());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Marks today as recorded with start 1000 and current 9000. The page should therefore show
        // 9000 - 1000 = 8000 steps, and report 8000 to the server.
        StepPreferences.markTodayRecorded();
        StepPreferences.setStartStep(1000);
        StepPreferences.setCurrentStep(9000);
        UserPrefs.setUserToken(null);

        // SchemeActivity resolves the link and starts BridgeActivity. With no token, the bridge
        // starts LoginActivity for a result.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("pedometer://trc"))).setup();
        ActivityController<BridgeActivity> bridge = Robolectric.buildActivity(BridgeActivity.class, started(BridgeActivity.class)).setup();
        ShadowActivity.IntentForResult login = shadowOf(bridge.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Plays the login screen's part: it sets the token and user id the signature uses, then
        // returns RESULT_OK to the bridge.
        UserPrefs.setUserToken("tk-sports");
        UserPrefs.setUserId("u100");
        shadowOf(bridge.get()).receiveResult(login.intent, Activity.RESULT_OK, null);

        final View page = open(MainFragment.class).getView();
        // Waits for both the weather text and the bean total, which load from separate requests.
        waitUntil(() -> shows(page, "杭州23°  晴|优") && shows(page, "累计健康豆:35个"));
        CircleProgress steps = page.findViewById(R.id.stepCounterProgress);
        assertEquals(8000, steps.getValue());
        // Lays the page out so the week row and the buttons exist before the text checks.
        layout(page);
        assertTrue(shows(page, "今天") && shows(page, "全部明细") && shows(page, "领取健康豆"));
        assertEquals("steps=8000", request("/pedometer/course").getBody().readUtf8());

        // over the target and not claimed: the button claims today's beans, signed md5(user + steps + date)
        page.findViewById(R.id.receiveTextView).performClick();
        waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Date as yyyyMMdd on the device clock. The sign input is "u100" + "8000" + that date, for
        // example "u1008000" followed by the eight-digit day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals("steps=8000&sign=" + Md5Utils.md5("u100" + 8000 + today),
                request("/pedometer/receive").getBody().readUtf8());
    }

    @Test
    public void pageLeadsToRulesSevenDaysAndHistory() throws Exception {
        join(new SportsModule(), new AccountModule());
        // A token is already set, so the link opens the page without the login round trip.
        UserPrefs.setUserToken("tk-sports");
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("pedometer://trc"))).setup();
        final View page = open(MainFragment.class).getView();
        waitUntil(() -> shows(page, "累计健康豆:35个"));

        page.findViewById(R.id.ruleTextView).performClick();
        // The rules link starts a second SportsHostActivity, and open builds it from the latest
        // start.
        final View rules = open(RulesFragment.class).getView();
        waitUntil(() -> shows(rules, "1、每日步数达到目标步数，即可领取当日健康豆；\n2、健康豆当日有效，次日不可补领。"));

        layout(page);
        ((RecyclerView) page.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(7).itemView.performClick();
        View week = open(SevenDayRecordFragment.class).getView();
        layout(week);
        assertTrue(shows(week, "35个") && shows(week, "今天") && shows(week, "8000步") && shows(week, "2018-06-04"));

        week.findViewById(R.id.historyTextView).performClick();
        final View history = open(HistoricalRecordFragment.class).getView();
        // The history list fills only after its response arrives, so the view is laid out again on
        // every poll before its texts are searched.
        waitUntil(() -> {
            layout(history);
            return shows(history, "06月04日-06月10日") && shows(history, "05月28日-06月03日") && shows(history, "40个");
        });
    }

    /** Builds the SportsHostActivity that was started last and returns the fragment it shows. */
    private Fragment open(Class<? extends Fragment> expected) throws Exception {
        SportsHostActivity host = Robolectric.buildActivity(SportsHostActivity.class, started(SportsHostActivity.class)).setup().get();
        idle();
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment);
        assertEquals(expected, fragment.getClass());
        return fragment;
    }

    /**
     * Consumes started-activity intents from the application shadow until one names the given
     * class. Intents for other classes are dropped along the way. It gives up after 10 s of
     * wall-clock time, and fail throws to end the loop.
     */
    private Intent started(Class<?> activity) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
                if (activity.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("not started: " + activity.getName());
            }
            Thread.sleep(10);
        }
    }

    /**
     * Takes recorded requests in arrival order, each with up to 5 s wait, and discards those whose
     * path does not start with the prefix. A prefix match lets query strings through, and a
     * skipped request cannot be matched later.
     */
    private RecordedRequest request(String path) throws Exception {
        for (RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS); request != null;
             request = server.takeRequest(5, TimeUnit.SECONDS)) {
            if (request.getPath().startsWith(path)) {
                return request;
            }
        }
        throw new AssertionError("not requested: " + path);
    }

    private static void idle() {
        standin.Wait.idle();
    }

    /** Waits for work on other threads (sensor registration, HTTP), running what it posts to the main thread. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        standin.Wait.until(condition);
    }

    /**
     * Measures and lays out the whole window at a fixed 1080 x 1920 pixels, so views that need a
     * size, such as lists, create their children.
     */
    private static void layout(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /**
     * Depth-first search for a TextView whose text equals the argument exactly. A view that is not
     * VISIBLE stops the search of its whole subtree, but its position on screen is not checked.
     */
    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
