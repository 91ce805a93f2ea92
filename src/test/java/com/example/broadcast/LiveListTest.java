/*
 * Robolectric tests for the discovery tab's live list, opened the same way the app does it. setUp
 * waits for the discovery tab pages, selects the "直播" tab, finds the LiveListFragment child and
 * waits until three rooms are listed. The tests then switch the server's data set with useData to
 * cover a failed page, a wrong room password and a discovery page without flash sales. Clicks,
 * drags and the waitFor polling helpers drive the screen. A login service registered under
 * "account_login" records in loginAsked whether entering a room asked for login.
 */
package com.example.broadcast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.service.ServiceName;
import com.obveren.base.router.service.ServiceRegistry;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.shopping.component.home.sale.SpecialSaleFragment;
import com.synono.bizlive.live.WatchLiveProtActivity;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.video.PlayVdeoProtActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.synono.bizlive.LiveTestSupport.advance;
import static com.synono.bizlive.LiveTestSupport.join;
import static com.synono.bizlive.LiveTestSupport.useData;
import static com.synono.bizlive.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live and replay list (the discovery tab's first page), entering a room (login, room password).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class LiveListTest {

    /**
     * Static because the router creates LoginService itself; setUp resets it before each test.
     */
    static boolean loginAsked;

    @ServiceName("account_login")
    public static class LoginService implements ServiceHandler {
        @Override
        public void handle(ServiceRequest request) {
            loginAsked = true;
        }
    }

    private FragmentActivity host;
    private LiveListFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        join();
        // Registers the test handler under account_login, so a login request from the list sets
        // loginAsked instead of opening a screen.
        ServiceRegistry.register(LoginService.class);
        loginAsked = false;
        // the discovery tab: its first page "直播" is the live list
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SpecialSaleFragment discovery = SpecialSaleFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, discovery).commitNow();
        // The tab count must exceed 1 before tab 0 is read, which means the discovery pages have
        // been filled in.
        waitFor("discovery pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TabLayout) discovery.getView().findViewById(com.obveren.shopping.R.id.special_sale_tabLayout)).getTabCount() > 1;
            }
        });
        TabLayout.Tab liveTab = ((TabLayout) discovery.getView().findViewById(com.obveren.shopping.R.id.special_sale_tabLayout)).getTabAt(0);
        assertEquals("直播", liveTab.getText());
        liveTab.select();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the live list out of the discovery fragment's child fragments after the tab has
        // been selected and the looper idled.
        for (Fragment page : discovery.getChildFragmentManager().getFragments()) {
            if (page instanceof LiveListFragment) {
                fragment = (LiveListFragment) page;
            }
        }
        list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        waitFor("rooms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The setup data gives three rooms, so the adapter holds five items: banner, three
                // rooms and footer.
                return list.getAdapter() != null && roomCount() == 3;
            }
        });
    }

    /** Rooms shown: the list holds the banner, the rooms and the load-more footer. */
    private int roomCount() {
        // For example, 5 adapter items give 3 rooms and 7 give 5.
        return list.getAdapter().getItemCount() - 2;
    }

    private View item(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Calls advance(1000) and a real sleep before each click so the fast-click guard lets it
     * through. The looper is then idled so the dialog or request the click starts is under way
     * before the test checks.
     */
    private void click(int position) throws InterruptedException {
        advance(1000);
        Thread.sleep(510); // CommonUtils.isFastClick reads the wall clock (500 ms)
        item(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragging the list up and letting go. */
    private void dragUp() {
        // Every event shares the same down time t. The finger goes down at y 1500, moves up in 100
        // px steps to 200 and lifts there, which the 2000dp-high screen from @Config leaves room
        // for.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        for (int y = 1400; y >= 200; y -= 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** 1 live + 3 replays in all: the next replay page brings the fifth room. */
    private void waitForMoreReplays() throws Exception {
        // Polls while advancing time by 100 ms per check until the fifth room shows, that is, 7
        // adapter items.
        waitFor("more replays", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(100);
                return roomCount() == 5;
            }
        });
    }

    @Test
    public void listShowsBannerLiveRoomsThenReplaysAndLoadsMore() throws Exception {
        // Item 0 is the banner pager with two pages. Item 1 is the live room, whose watch count is
        // shown abbreviated with 万. Item 2 is the first replay, marked 视频.
        ViewPager banner = (ViewPager) item(0).findViewById(R.id.vp_banner);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("春季新品直播", text(item(1), R.id.tv_title));
        assertEquals("直播中", text(item(1), R.id.tv_room_type));
        assertEquals("1.3万", text(item(1), R.id.tv_watch_num));
        assertEquals("保温杯", text(item(1), R.id.tv_goods_name));
        assertEquals("上周好物回放", text(item(2), R.id.tv_title));
        assertEquals("视频", text(item(2), R.id.tv_room_type));
        assertEquals("320", text(item(2), R.id.tv_watch_num));
        // a room the list does not mark as the first of its group is a plain card, filled too
        assertEquals("厨房好物回放", text(item(3), R.id.tv_title));
        assertEquals("回放主播", text(item(3), R.id.tv_user_name));
        assertEquals("45", text(item(3), R.id.tv_watch_num));

        // 1 live + 3 replays in all: scrolling to the end loads the next replay page
        dragUp();
        // Dragging to the end asks for the next replay page, and the data adds two rooms, taking
        // the count from 3 to 5.
        waitForMoreReplays();
    }

    @Test
    public void loadingMoreWorksAgainAfterAPageFails() throws Exception {
        useData("server-replay"); // no replay list there: the next page fails
        dragUp();
        // The failed page shows up as a toast. The test then restores the full data set and drags
        // again to check that loading more has not stayed blocked.
        waitFor("the error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(100);
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        useData("server");
        dragUp();
        waitForMoreReplays();
    }

    @Test
    public void enteringOpensTheWatchScreenAfterTheRoomPasswordOrTheReplay() throws Exception {
        // A stored token lets entering a room skip the login request.
        UserPrefs.setUserToken("tk");
        click(1);
        // The password dialog is looked up by its tag, which is the broadcast_dialog_password
        // string.
        final PasswordDialogFragment dialog = (PasswordDialogFragment) fragment.getFragmentManager()
                .findFragmentByTag(host.getString(R.string.broadcast_dialog_password));
        assertNotNull(dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.et_password)).setText("1234");
        dialog.getDialog().findViewById(R.id.btn_sure).performClick();

        final Intent[] started = new Intent[1];
        // Polls until an activity start appears and keeps that intent, because each call to
        // getNextStartedActivity takes the intent out of the queue.
        waitFor("watch screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(WatchLiveProtActivity.class.getName(), started[0].getComponent().getClassName());
        RoomInfoModel room = started[0].getParcelableExtra(host.getString(com.synono.bizlive.R.string.intent_to_room));
        // The started watch screen receives the room as a parcelable extra keyed by the
        // intent_to_room string, here room 90001.
        assertEquals("90001", room.getRoomId());

        // Switches to the replay data set before opening item 3, which must then start the video
        // replay screen.
        useData("server-replay");
        click(3);
        waitFor("replay screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(PlayVdeoProtActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void enteringNeedsLoginAndTheRightPassword() throws Exception {
        // With no token stored, clicking a room only asks for login and starts no activity.
        click(2);
        assertTrue(loginAsked);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        UserPrefs.setUserToken("tk");
        // This data set refuses the password. The refusal must appear as the "直播间密码错误" toast, and
        // no watch screen may start.
        useData("server-wrong-password");
        click(1);
        PasswordDialogFragment dialog = (PasswordDialogFragment) fragment.getFragmentManager()
                .findFragmentByTag(host.getString(R.string.broadcast_dialog_password));
        ((EditText) dialog.getDialog().findViewById(R.id.et_password)).setText("0000");
        dialog.getDialog().findViewById(R.id.btn_sure).performClick();
        waitFor("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "直播间密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void discoveryShowsTheLiveListAlsoWithoutFlashSales() throws Exception {
        // A new discovery fragment loaded with the no-sales data replaces the one from setUp. The
        // live list must still appear, as the single "直播" tab.
        useData("server-no-sales");
        final SpecialSaleFragment discovery = SpecialSaleFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, discovery).commitNow();
        waitFor("live rooms", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView rooms = (RecyclerView) discovery.getView().findViewById(R.id.recyclerView);
                // The list may not exist yet while loading, so a null RecyclerView just means
                // another poll.
                for (int i = 0; rooms != null && i < rooms.getChildCount(); i++) {
                    TextView title = (TextView) rooms.getChildAt(i).findViewById(R.id.tv_title);
                    if (title != null && "春季新品直播".equals(title.getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
        TabLayout tabs = (TabLayout) discovery.getView().findViewById(com.obveren.shopping.R.id.special_sale_tabLayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("直播", tabs.getTabAt(0).getText());
    }
}
