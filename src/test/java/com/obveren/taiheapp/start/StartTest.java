/*
 * Runs the app from its own launch and main screens under scenarios picked with serverWith. It
 * checks the launch flow, the start ad, the maintenance cover, the update dialog, push clicks and
 * logout on a 401. Launch activities post delayed work, so tests advance the main looper by 500 ms
 * and use follow to step from one activity to the next. Server effects arrive asynchronously and
 * are awaited with waitUntil on small Callables, some of them built by started and toast.
 */
package com.obveren.taiheapp.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obveren.base.activity.SchemeActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.util.DataCache;
import com.obveren.finance.fragment.FinanceRootFragment;
import com.obveren.shopping.component.home.HomeFragment;
import com.obveren.shopping.component.home.sale.SpecialSaleFragment;
import com.obveren.shopping.component.shoppingbag.ShoppingBagFragment;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.component.update.UpdateDialog;
import com.obveren.taiheapp.model.StartPageModel;
import com.obveren.taiheapp.module.core.FinishActivity;
import com.obveren.taiheapp.module.finance.activity.GuideActivity;
import com.obveren.taiheapp.module.finance.activity.LaunchActivity;
import com.obveren.taiheapp.module.trc.module.main.ServerDownCoverFragment;
import com.obveren.taiheapp.module.trc.module.main.TrcMainActivity;
import com.obveren.taiheapp.module.trc.module.main.TrcUserPageFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, maintenance cover, update, push open, and the 401 rule, from the app's own start. */
public class StartTest extends StartTestBase {

    /** Launch -> guide (first run only) -> main with the server's tab titles; each tab shows its page; back twice exits. */
    @Test
    public void launchGuideOnceThenMainTabs() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launch screen moves on after a delay; advancing the main looper by 500 ms lets that
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GuideActivity guide = follow(launch, GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
        // The guide has three pages. Index 2 is the last one, which holds the button that leads to
        // the main screen.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2, false);
        idle();
        findText(pages, "立即体验").performClick();
        follow(guide, TrcMainActivity.class);

        // second start: no guide, and with no ad no countdown: straight to the main screen
        final LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(started(again));
        assertEquals(View.GONE, again.findViewById(R.id.clear_count_down).getVisibility());
        final TrcMainActivity main = follow(again, TrcMainActivity.class);

        final ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_container);
        // Tab titles come from the server. Once child 1 of the first tab holds "精选", the titles
        // are in place.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "精选".equals(((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getText().toString());
            }
        });
        String[] titles = {"精选", "财富", "发现好物", "购物车", "我"};
        Class<?>[] pageClasses = {HomeFragment.class, FinanceRootFragment.class, SpecialSaleFragment.class,
                ShoppingBagFragment.class, TrcUserPageFragment.class};
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // Tabs are clicked from index 4 down to 0. titles and pageClasses use the same index order
        // as the tab views, and after each click the pager's current item must equal that index.
        for (int i = 4; i >= 0; i--) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            assertEquals(titles[i], ((TextView) tab.getChildAt(1)).getText().toString());
            tab.performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tab.isSelected());
            Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pageClasses[i], page.getClass());
            // A non-null view shows the fragment was actually created and attached, not just
            // returned by the adapter.
            assertNotNull(titles[i] + " page shown", page.getView());
        }

        // The first back press only warns with a toast. The second starts FinishActivity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), exit.getComponent().getClassName());
        // The flag is tested with a bit mask because other flags may be set as well.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** An ad the server names is cached at one start and shown with its countdown at the next; the countdown skips it. */
    @Test
    public void adShownWithCountdownThenSkipped() throws Exception {
        // The ad needs two starts. The first only caches its data under LAUNCH_ACTIVITY_PAGE_INFO,
        // and the second displays it. guideSeen keeps the guide out of the way.
        serverWith("ad");
        guideSeen();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DataCache.get("LAUNCH_ACTIVITY_PAGE_INFO", StartPageModel.class) != null;
            }
        });
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return launch.findViewById(R.id.launch_img).getVisibility() == View.VISIBLE;
            }
        });
        TextView countDown = (TextView) launch.findViewById(R.id.clear_count_down);
        // The countdown shows "3" and nothing has been started yet, so the ad is holding the
        // launch. Clicking the countdown skips ahead to main.
        assertEquals("3", countDown.getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());
        countDown.performClick();
        idle();
        follow(launch, TrcMainActivity.class);
    }

    /** The server names a maintenance page for the mall tab: it covers that tab only; taihe://checkServer tells. */
    @Test
    public void maintenanceCoverAndCheckServer() throws Exception {
        serverWith("mending");
        final TrcMainActivity main = Robolectric.buildActivity(TrcMainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Fragment cover = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
                // The cover counts only when it is a ServerDownCoverFragment in the content
                // container and its WebView has loaded the maintenance address.
                return cover instanceof ServerDownCoverFragment && cover.getView() != null
                        && "https://m.shop.example/mending".equals(shadowOf((WebView) cover.getView().findViewById(R.id.webView)).getLastLoadedUrl());
            }
        });
        Fragment cover = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(cover.isHidden());
        ((ViewGroup) main.findViewById(R.id.tab_container)).getChildAt(1).performClick();
        idle();
        assertTrue("no maintenance page for finance", cover.isHidden());

        // While maintenance is on, checkServer only shows a toast. serverWith() with no scenarios
        // then clears it, and the same link must start LaunchActivity.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("taihe://checkServer"))).setup();
        waitUntil(toast("客官稍等，服务器在维护中"));

        serverWith();
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("taihe://checkServer"))).setup();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes intents as it polls, so any earlier intents are
                // dropped until LaunchActivity shows up.
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && LaunchActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    /** A newer version offers the update, and it may be closed while the version is still allowed. */
    @Test
    public void updateDialogForNewerVersion() throws Exception {
        serverWith("update");
        Robolectric.buildActivity(TrcMainActivity.class).setup();
        UpdateDialog dialog = waitForUpdateDialog();
        assertEquals("V9.9.9", text(dialog.getWindow().getDecorView(), R.id.updateVersion));
        assertEquals("修复已知问题", text(dialog.getWindow().getDecorView(), R.id.updateContent));
        assertEquals("立即更新", text(dialog.getWindow().getDecorView(), R.id.updateBtn));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.close).getVisibility());
    }

    /** Versions compare by number: 10.0.0 is newer than 5.0.0.3. */
    @Test
    public void updateDialogForTwoDigitVersion() throws Exception {
        serverWith("major");
        Robolectric.buildActivity(TrcMainActivity.class).setup();
        assertEquals("V10.0.0", text(waitForUpdateDialog().getWindow().getDecorView(), R.id.updateVersion));
    }

    /** Below the lowest allowed version the update is forced: no close, not cancelable. */
    @Test
    public void updateForcedBelowLowestVersion() throws Exception {
        // Both scenarios together give a newer version and a lowest allowed version above the
        // installed one.
        serverWith("update", "forced");
        Robolectric.buildActivity(TrcMainActivity.class).setup();
        UpdateDialog forced = waitForUpdateDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.close).getVisibility());
        // A dialog that is not cancelable cannot be dismissed with back or an outside touch.
        assertFalse(shadowOf(forced).isCancelable());
    }

    /** A push click opens its taihe link through SchemeActivity, or its web page over the main screen. */
    @Test
    public void pushClickOpensItsUrl() throws Exception {
        // A url_taihe extra must become a SchemeActivity start whose data is the link, unchanged.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, push("url_taihe", "taihe://to_invest_list?type=1"));
        Intent scheme = shadowOf(app).getNextStartedActivity();
        assertEquals(SchemeActivity.class.getName(), scheme.getComponent().getClassName());
        assertEquals("taihe://to_invest_list?type=1", scheme.getDataString());

        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, push("url_web", "https://m.shop.example/news"));
        // A web push starts two activities, and their order is not asserted. The web intent is
        // picked by its class and the other one is taken as main.
        Intent first = shadowOf(app).getNextStartedActivity();
        Intent second = shadowOf(app).getNextStartedActivity();
        Intent web = WebViewActivity.class.getName().equals(first.getComponent().getClassName()) ? first : second;
        Intent main = web == first ? second : first;
        assertEquals("the web page opens over the main screen", TrcMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("https://m.shop.example/news"));
    }

    /** A 401 from any backend logs the user out: token and user data cleared, the my page shows the logged-out state. */
    @Test
    public void unauthorizedLogsOut() throws Exception {
        login();
        UserPrefs.setUserName("小泰");
        // Setting the user name first makes the clearing observable. After the 401 the name must
        // be empty, not null.
        serverWith("expired");
        final TrcMainActivity main = Robolectric.buildActivity(TrcMainActivity.class).setup().get();
        // The preferences are cleared first and the my page updates after that, so the test waits
        // for each in turn.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !UserPrefs.isUserLoggedIn() && UserPrefs.getUserName().isEmpty();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "登录/注册".equals(text(main.getWindow().getDecorView(), R.id.originalName));
            }
        });
    }

    /**
     * Builds a message from minimal JSON, then sets its fields directly: a custom after-open
     * action, a click (clickOrDismiss true) and one extra entry. The entry's key selects the kind
     * of link.
     */
    private UMessage push(String key, String url) throws Exception {
        UMessage message = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"after_open\":\"go_custom\",\"title\":\"t\",\"text\":\"x\",\"ticker\":\"t\"}}"));
        message.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        message.clickOrDismiss = true;
        message.extra = new HashMap<>();
        message.extra.put(key, url);
        return message;
    }

    private UpdateDialog waitForUpdateDialog() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only a showing UpdateDialog ends the wait; any other latest dialog keeps it
                // polling.
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Polls the given activity's shadow, not the application's. Peeking leaves the intent queued
     * for the step after it.
     */
    private Callable<Boolean> started(final android.app.Activity from) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The expected text is the receiver of equals, so a missing toast (null) gives
                // false instead of throwing.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
