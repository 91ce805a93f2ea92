/*
 * Drives the flash sale page through helpers inherited from ShoppingTestBase. openSale calls
 * joinLive, opens the flash sale URL, follows to the SpecialSaleFragment and waits until its pager
 * has three pages with the ongoing session selected. The first test reads the ongoing session's
 * goods and its countdown, which runs from the server's clock. The second test moves to the
 * upcoming page. It checks that collecting without a token goes to login, and that collecting with
 * a token posts the item id and marks it collected.
 */
package com.obveren.shopping;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.shopping.component.home.sale.SpecialSaleFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discovery (flash sale) page lists each session's goods and counts down from the server's time. */
public class SpecialSaleTest extends ShoppingTestBase {

    /**
     * Every test starts here, so each one sees the pager already loaded. Index 1 is the ongoing
     * session, between the live page at 0 and the upcoming session at 2.
     */
    private SpecialSaleFragment openSale() throws Exception {
        joinLive();
        open("https://m.shop.example/flashsale"); // FlashSaleRouter
        final SpecialSaleFragment sale = followFragment(SpecialSaleFragment.class);
        final ViewPager pager = sale.getView().findViewById(R.id.special_sale_viewPager);
        // live page + the two sessions; the ongoing session is selected
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        return sale;
    }

    @Test
    public void ongoingSessionListsGoodsAndCountsDownFromServerTime() throws Exception {
        final SpecialSaleFragment sale = openSale();
        final View root = sale.getView();
        waitUntilShows(root, "限时口红");
        // Lays the view tree out before the text checks, so the rows below the first are bound and
        // can be found.
        layout(root);
        assertShows(root, "马上抢");
        assertShows(root, "仅剩5件");
        assertShows(root, "抢购中");
        assertShows(root, "即将开始");

        // end 1700003661 - server now 1700000000 = 3661 s, whatever the device clock says
        final TextView countdown = root.findViewById(R.id.special_sale_countdown);
        // 3661 s is 3600 + 60 + 1, so the first text shown must be exactly "01:01:01".
        waitUntil(() -> "01:01:01".equals(countdown.getText().toString()));
        assertEquals("距结束", ((TextView) root.findViewById(R.id.special_sale_countdown_label)).getText().toString());
        // Advances the main looper by 10 s of virtual time. The countdown should then read about
        // 3651 s, for example "01:00:51".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String[] hms = countdown.getText().toString().split(":");
        // Turns "hh:mm:ss" back into seconds: for "01:00:51" that is 3600 + 0 + 51 = 3651.
        int left = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        assertTrue(countdown.getText().toString(), left <= 3651 && left >= 3649); // ticks each second
    }

    @Test
    public void upcomingGoodsCanBeCollectedAfterLogin() throws Exception {
        final SpecialSaleFragment sale = openSale();
        final ViewPager pager = sale.getView().findViewById(R.id.special_sale_viewPager);
        // Page 2 is the upcoming session, whose goods offer collecting instead of buying.
        pager.setCurrentItem(2);
        final View root = sale.getView();
        waitUntilShows(root, "预告面霜");
        layout(root);

        // With no token the click must not reach the server; the login is asked for from the
        // fragment's activity, which loginFrom records.
        UserPrefs.setUserToken(null);
        findText(root, "抢先收藏").performClick();
        idle();
        assertSame(sale.getActivity(), loginFrom);

        // With a token set, the same button posts the collect request. The button text then
        // switches, and a toast confirms.
        UserPrefs.setUserToken("tk-shopping");
        findText(root, "抢先收藏").performClick();
        waitUntilShows(root, "已收藏");
        assertEquals("商品收藏添加成功", ShadowToast.getTextOfLatestToast());
        // The body carries only the item id of the upcoming goods.
        assertEquals("item_id=602", request("POST", "/app/flashsale/collect").getBody().readUtf8());
    }
}
