/*
 * Drives a room replay under Robolectric: it logs in, loads the "server-replay" data, fetches room
 * 201 and its first product through LiveApi, and passes both as extras to the portrait player and
 * then to the landscape player. check runs the assertions shared by both screens, so
 * PlayVideoLandActivity must be a PlayVdeoProtActivity for the second call to compile. Each
 * activity is paused, stopped and destroyed before the next is built, so the two players never run
 * at once.
 */
package com.synono.bizlive.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synono.bizlive.R;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.model.RoomInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.synono.bizlive.LiveTestSupport.join;
import static com.synono.bizlive.LiveTestSupport.login;
import static com.synono.bizlive.LiveTestSupport.useData;
import static com.synono.bizlive.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A replay, portrait and landscape, with the room's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    @Test
    public void replayPlaysWithTheRoomsGoodsInPortraitAndLandscape() throws Exception {
        login(join());
        useData("server-replay");
        // blockingFirst waits for the first emitted value, so the room is loaded before the intent
        // is built; its session id then keys the goods request below.
        RoomInfoModel room = LiveApi.getRoomInfo2("201").blockingFirst();
        Intent intent = new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.intent_to_room), room)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.intent_to_goods),
                        LiveApi.getRoomProds2(room.getSessionId(), 1).blockingFirst().getContent().get(0));

        ActivityController<PlayVdeoProtActivity> portrait = Robolectric.buildActivity(PlayVdeoProtActivity.class, intent).setup();
        check(portrait.get());
        assertEquals("讲解：保温杯", ((TextView) portrait.get().findViewById(R.id.tv_explain_goods)).getText().toString());
        portrait.pause().stop().destroy();

        ActivityController<PlayVideoLandActivity> landscape = Robolectric.buildActivity(PlayVideoLandActivity.class, intent).setup();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.get().getRequestedOrientation());
        check(landscape.get());
        landscape.pause().stop().destroy();
    }

    private void check(final PlayVdeoProtActivity screen) throws Exception {
        // Runs everything queued on the main looper so the views reflect the intent extras before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_live_cover).getVisibility());   // the player rendered
        assertEquals("小泰主播", ((TextView) screen.findViewById(R.id.tv_live_host_name)).getText().toString());
        // The goods count is polled rather than read once, because it may be set after the host
        // name.
        waitFor("goods count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(((TextView) screen.findViewById(R.id.tv_shop_cart)).getText().toString());
            }
        });
    }
}
