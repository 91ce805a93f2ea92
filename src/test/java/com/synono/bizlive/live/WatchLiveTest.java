package com.synono.bizlive.live;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.synono.bizlive.R;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.im.module.ControlAttachment;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.video.PlayVdeoProtActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.synono.bizlive.LiveTestSupport.advance;
import static com.synono.bizlive.LiveTestSupport.join;
import static com.synono.bizlive.LiveTestSupport.login;
import static com.synono.bizlive.LiveTestSupport.useData;
import static com.synono.bizlive.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a live room, its chat room, its shopping cart, and the rules that end a room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WatchLiveTest {

    /**
     * anchorSends addresses every injected message to this room id.
     */
    private static final String ROOM = "90001";
    /**
     * Controllers of every screen a test opened, including screens the test saw finish, so
     * tearDown can take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Fetched in setUp and put into every opened screen's intent; a test may change it before
     * opening, as the landscape test does.
     */
    private RoomInfoModel room;

    @Before
    public void setUp() throws Exception {
        // join() starts the module logged out, and login() returns only once both the live user
        // and IM are signed in.
        login(join());
        room = LiveApi.getRoomInfo2("101").blockingFirst();   // what the list hands to the watch screen
    }

    @After
    public void tearDown() {
        // Runs each opened screen through pause, stop and destroy in the order it was opened.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Puts the room under the intent key read from resources, drives the screen to resumed with
     * setup(), records the controller, then idles the main looper once so work posted during start
     * runs before the test reads views.
     */
    private <T extends LiveRoomActivity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.intent_to_room), room);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The anchor's app (another member of the room) sends a control message into the room. */
    private static void anchorSends(int controlType, int eventType, String ext) {
        // Builds a custom-type message for ROOM from the account "anchor", with the two type codes
        // and ext in a ControlAttachment, and sends it through the chat room service so the open
        // screen receives it as from another member.
        NIMClient.getService(ChatRoomService.class).sendMessage(new ChatRoomMessage(ROOM, MsgTypeEnum.custom, null,
                new ControlAttachment(controlType, eventType, "", ext), "anchor", null), false);
    }

    private static void waitForText(final View parent, final int id, final String expected) throws Exception {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll first advances the main looper's clock by 100 ms so delayed posts run,
                // then compares the text; waitFor repeats this until it matches or 20 seconds
                // pass.
                advance(100);
                return expected.equals(text(parent, id));
            }
        });
    }

    /**
     * Scans only the rows the RecyclerView has attached, comparing the trimmed message text; a
     * line of the form user name, two spaces, text, for example "阿泰  大家好", has to be among those
     * rows.
     */
    private static void waitForChatLine(final RecyclerView chat, final String line) throws Exception {
        waitFor(line, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                advance(200);   // the chat dispatcher shows one message a second
                for (int i = 0; i < chat.getChildCount(); i++) {
                    if (((TextView) chat.getChildAt(i).findViewById(R.id.tv_show_live_chat_msg)).getText().toString().trim().equals(line)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void portraitRoomPlaysAndShowsHostAudienceAndGoods() throws Exception {
        WatchLiveProtActivity screen = open(WatchLiveProtActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_live_cover).getVisibility());   // the player rendered
        assertEquals("小泰主播", text(screen.rootContent, R.id.tv_live_host_name));
        assertEquals("ID 88", text(screen.rootContent, R.id.tv_host_id));
        assertEquals("12人观看", text(screen.rootContent, R.id.tv_shwo_audience_num));
        // The cart count and the explained goods price arrive after the screen opens, so they are
        // polled; "2" matches the two goods the cart test lists.
        waitForText(screen.rootContent, R.id.tv_shop_cart, "2");
        waitForText(screen.rootContent, R.id.tv_expalin_goods_time_or_price, "￥99.00");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_explain_goods).getVisibility());

        // the floating mini player: tapping a goods card keeps the live playing in a window
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed just above, a click on the explained goods card opens the floating
        // player; the idle lets its window attach.
        screen.findViewById(R.id.rl_explain_goods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The floating player is taken as the last view the window manager shadow holds, so any
        // earlier window views are passed over.
        View floating = windows.get(windows.size() - 1);
        assertNotNull(floating.findViewById(R.id.plVideoView));
        assertEquals(View.GONE, floating.findViewById(R.id.tv_toast).getVisibility());
        // Closes the floating window the click opened.
        screen.playerTracker.closeWindow();
    }

    @Test
    public void landscapeRoomCountsOnlineAudienceAndTurnsToPortrait() throws Exception {
        room.setRoomInfoField10("2");   // a landscape stream
        ActivityController<WatchLiveLandActivity> controller = Robolectric.buildActivity(WatchLiveLandActivity.class,
                new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.intent_to_room), room)).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        WatchLiveLandActivity screen = controller.get();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_live_cover).getVisibility());
        // An ext carrying onLineNum 321 replaces the audience count from the room info, so the
        // label becomes "321人观看".
        anchorSends(460, 461, "{\"onLineNum\":321}");
        waitForText(screen.rootContent, R.id.tv_shwo_audience_num, "321人观看");

        // The button only requests portrait; Robolectric does not rotate on its own, so the test
        // copies the current configuration, sets portrait and passes it to configurationChange
        // before checking the swapped buttons and hidden menu.
        screen.findViewById(R.id.btn_switch_to_port).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        android.content.res.Configuration portrait = new android.content.res.Configuration(screen.getResources().getConfiguration());
        portrait.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_switch_to_land).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_memu).getVisibility());
    }

    @Test
    public void chatShowsTextLikesRankingAndGoodsPushes() throws Exception {
        WatchLiveProtActivity screen = open(WatchLiveProtActivity.class);
        RecyclerView chat = (RecyclerView) screen.findViewById(R.id.rcv_live_show_chatmsg);

        ((EditText) screen.findViewById(R.id.et_input_live_chat_msg)).setText("大家好");
        // The sent text comes back as a chat line prefixed with the user name login() stored and
        // two spaces.
        screen.findViewById(R.id.btn_send_live_chat_msg).performClick();
        waitForChatLine(chat, "阿泰  大家好");

        // a tap on the screen likes the anchor
        View screenArea = screen.findViewById(R.id.rl_second_content);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, at (10, 300) inside the content area, and that press
        // alone produces the like line.
        screenArea.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        waitForChatLine(chat, "阿泰  为主播点赞");

        // Five ranking entries with empty avatars; the poll below expects one adapter item per
        // entry, so a count of 5.
        anchorSends(460, 462, "[{\"avatar\":\"\"},{\"avatar\":\"\"},{\"avatar\":\"\"},{\"avatar\":\"\"},{\"avatar\":\"\"}]");
        final RecyclerView ranking = (RecyclerView) screen.findViewById(R.id.rcv_audience_ranking);
        waitFor("ranking", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ranking.getAdapter().getItemCount() == 5;
            }
        });

        waitForText(screen.rootContent, R.id.tv_shop_cart, "2");
        // The card shows the spec rather than the name, the price 128 is formatted with a yen sign
        // and two decimals as "￥128.00", and the cart count goes from 2 to 3.
        anchorSends(470, 471, "{\"goodsName\":\"茶具\",\"goodsSpec\":\"茶具 一套\",\"originalPrice\":128}");
        waitForText(screen.rootContent, R.id.tv_add_goods_name, "茶具 一套");
        assertEquals("￥128.00", text(screen.rootContent, R.id.tv_add_goods_price));
        assertEquals("3", text(screen.rootContent, R.id.tv_shop_cart));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_add_goods_card).getVisibility());

        // This ext is plain text, not JSON, and the buying line shows it unchanged.
        anchorSends(470, 474, "小***客   正要购买");
        waitForText(screen.rootContent, R.id.tv_customer_buying, "小***客   正要购买");
    }

    @Test
    public void cartListsTheRoomsGoodsAndOpensTheExplanation() throws Exception {
        WatchLiveProtActivity screen = open(WatchLiveProtActivity.class);
        final ShoppingCartDialog cart = openCart(screen);
        final RecyclerView goods = (RecyclerView) cart.getView().findViewById(R.id.rcv_goods_list);
        waitFor("goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the item count and the attached children must reach 2, because the rows
                // below are read through getChildAt.
                return goods.getAdapter().getItemCount() == 2 && goods.getChildCount() == 2;
            }
        });
        assertEquals("全部商品2件", text(cart.getView(), R.id.tv_goods_num));
        assertEquals("保温杯", text(goods.getChildAt(0), R.id.tv_goods_name));
        assertEquals("￥59.90", text(goods.getChildAt(0), R.id.tv_discount_price));
        assertEquals("茶具", text(goods.getChildAt(1), R.id.tv_goods_name));
        assertEquals("已售罄", text(goods.getChildAt(1), R.id.tv_goods_status));

        // "去购买" is a label of the row: a tap on it opens the goods as the row does
        final String[] bought = new String[1];
        // Replaces the cart manager's listener so the tap below only records the name of the goods
        // it opens.
        ShoppingCartManager.getInstance().setListener((context, item) -> bought[0] = item.getGoodsName());
        ShadowSettings.setCanDrawOverlays(true);
        View buy = goods.getChildAt(0).findViewById(R.id.btn_add_shopping_cart);
        long t = SystemClock.uptimeMillis();
        // The press and the release 50 ms later go to the row, at the centre of the label, so the
        // row's own click handling reacts to a tap on the label.
        float x = buy.getLeft() + buy.getWidth() / 2f, y = buy.getTop() + buy.getHeight() / 2f;
        goods.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        goods.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保温杯", bought[0]);
        // Closes the player window, overlays having been allowed before the tap.
        screen.playerTracker.closeWindow();

        goods.getChildAt(0).findViewById(R.id.btn_explan_goods).performClick();
        Intent replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayVdeoProtActivity.class.getName(), replay.getComponent().getClassName());
        // The explain button starts the replay screen, whose intent must carry the goods under the
        // goods key.
        assertNotNull(replay.getSerializableExtra(screen.getString(R.string.intent_to_goods)));
    }

    /**
     * A tap on the cart count shows the cart dialog; after the idle it is looked up by the tag
     * read from resources.
     */
    private static ShoppingCartDialog openCart(WatchLiveProtActivity screen) {
        screen.findViewById(R.id.tv_shop_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ShoppingCartDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(screen.getString(R.string.dialog_tag_shop_cart));
    }

    @Test
    public void refreshedCartWithoutGoodsShowsItEmpty() throws Exception {
        WatchLiveProtActivity screen = open(WatchLiveProtActivity.class);
        final ShoppingCartDialog cart = openCart(screen);
        final RecyclerView goods = (RecyclerView) cart.getView().findViewById(R.id.rcv_goods_list);
        waitFor("goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter().getItemCount() == 2;
            }
        });

        // the anchor took every goods off the shelf: a pull to refresh shows the cart empty
        useData("server-cart-empty");
        cart.onRefresh();
        waitFor("empty cart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "全部商品0件".equals(text(cart.getView(), R.id.tv_goods_num));
            }
        });
        assertEquals(0, goods.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.tv_null).getVisibility());
    }

    @Test
    public void endedOrBannedLiveClosesTheRoom() throws Exception {
        WatchLiveProtActivity screen = open(WatchLiveProtActivity.class);
        // This control pair ends the room: the screen finishes and starts the summary screen.
        anchorSends(450, 451, "");
        final Intent[] end = new Intent[1];
        waitFor("ended summary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the first non-null one
                // is kept in end[0] for building the summary.
                end[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return end[0] != null;
            }
        });
        assertTrue(screen.isFinishing());
        LivingEndActivity summary = Robolectric.buildActivity(LivingEndActivity.class, end[0]).setup().get();
        assertEquals("小泰主播", text(summary.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("直播时长：45分钟", text(summary.getWindow().getDecorView(), R.id.tv_live_time));
        assertEquals("1288", text(summary.getWindow().getDecorView(), R.id.tv_spectator_num));
        assertEquals("3456", text(summary.getWindow().getDecorView(), R.id.tv_praise_num));

        // A fresh screen for the ban case, since the first one has finished; both controllers stay
        // in opened for tearDown.
        screen = open(WatchLiveProtActivity.class);
        anchorSends(450, 452, "");
        final WatchLiveProtActivity banned = screen;
        waitFor("banned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banned.isFinishing() && "主播已经被禁播".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // the stream stops: the live status says it is over
        final WatchLiveProtActivity stopped = open(WatchLiveProtActivity.class);
        stopped.completionListener.onCompletion(null);
        waitFor("status check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stopped.isFinishing() && "直播已经结束".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
