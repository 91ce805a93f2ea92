/*
 * Robolectric tests cover the shop home tab and its parts. The home fragment is hosted alone in
 * FragmentHostActivity. The test waits for its category tabs and first channel cards, then checks
 * favouriting with and without a token and the tab-reorder panel that saves the new order. A
 * second test drives RankFragment directly to check that fixed tabs keep their places during a
 * drag. The last test checks that a channel whose first card is an empty toolbar still renders its
 * product.
 */
package com.obveren.shopping;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.shopping.component.channel.ChannelFragment;
import com.obveren.shopping.component.home.HomeFragment;
import com.obveren.shopping.component.home.panel.RankFragment;
import com.obveren.shopping.model.bean.CategoryItem;
import com.obveren.shopping.model.bean.CategoryListModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The shop's home tab (the fragment TrcMainActivity shows first) shows the server's category tabs and the first
 * channel's cards; favouring a product needs login; reordering the tabs saves the order.
 */
public class HomeFeedTest extends ShoppingTestBase {

    @Test
    public void homeFeedTabsCardsFavouriteAndReorder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, HomeFragment.newInstance())).setup().get();
        final View root = top(activity).getView();
        final TabLayout tabs = root.findViewById(R.id.tabLayout);
        // Three tabs mean the category response is bound; the product title then confirms the
        // first channel's cards are shown.
        waitUntil(() -> tabs.getTabCount() == 3);
        waitUntilShows(root, "保湿面霜");
        assertShows(root, "美妆");
        assertShows(root, "母婴");
        assertShows(root, "¥199.00");

        View card = rowOf(root, "保湿面霜");
        // With no token, favouriting must send the user to login from this activity instead of
        // calling the server.
        UserPrefs.setUserToken(null);
        card.findViewById(R.id.btn_favor).performClick();
        idle();
        assertSame(activity, loginFrom);

        UserPrefs.setUserToken("tk-shopping");
        card.findViewById(R.id.btn_favor).performClick();
        // With a token, favouriting posts the item id with collect=1, and the button turns
        // selected only after the call.
        assertEquals("item_id=601&collect=1", request("POST", "/app/item/collect").getBody().readUtf8());
        waitUntil(() -> card.findViewById(R.id.btn_favor).isSelected());

        // the "more" panel: the fixed first tab stays, the others move as dragged; leaving it saves the order
        root.findViewById(R.id.btn_more).performClick();
        idle();
        RankFragment rank = (RankFragment) top(activity);
        layout(rank.getView());
        assertShows(rank.getView(), "母婴");
        // Moving the item at position 2 to position 1 swaps the second and third tabs, so leaving
        // the panel posts the ids as 1,3,2 and 母婴 becomes the second home tab.
        rank.onItemMove(2, 1);
        rank.getView().findViewById(R.id.btn_back).performClick();
        assertEquals("channelIds=1,3,2",
                URLDecoder.decode(request("POST", "/app/home/categories/sort").getBody().readUtf8(), "UTF-8"));
        idle();
        assertTrue(top(activity) instanceof HomeFragment);
        assertEquals("母婴", ((android.widget.TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void draggingAcrossTwoFixedTabsLeavesThemInPlace() throws Exception {
        // Tabs C and D are fixed (sortable 0) while a, b and e can move.
        CategoryListModel model = new Gson().fromJson("{\"data\":[{\"title\":\"a\",\"sortable\":1},"
                + "{\"title\":\"b\",\"sortable\":1},{\"title\":\"C\",\"sortable\":0},{\"title\":\"D\",\"sortable\":0},"
                + "{\"title\":\"e\",\"sortable\":1}]}", CategoryListModel.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, RankFragment.newInstance(model))).setup().get();
        RankFragment rank = (RankFragment) top(activity);
        final StringBuilder order = new StringBuilder();
        rank.setListener(new RankFragment.Listener() {
            @Override
            public void onCategoriesChanged(CategoryListModel changed) {
                // Each change report replaces the recorded order, so the string always reflects
                // the latest list.
                order.setLength(0);
                for (CategoryItem item : changed.data) {
                    order.append(item.title);
                }
            }

            @Override
            public void onCategoryClicked(CategoryItem category) {
            }
        });
        // Moving e from 4 to 1 leaves C and D at 2 and 3, so b moves past them to 4, giving
        // "aeCDb".
        rank.onItemMove(4, 1);
        rank.onBackpressed();
        assertEquals("aeCDb", order.toString());
        // Moving the item at 1 back to 4 leaves C and D in place again and restores "abCDe".
        rank.onItemMove(1, 4);
        rank.onBackpressed();
        assertEquals("abCDe", order.toString());
    }

    @Test
    public void channelWithAnEmptyToolbarShowsItsProducts() throws Exception {
        // a toolbar card with no entries yet, then a product
        serveVariant("GET/app/home/channel/3.json", "[{\"type\":1,\"variants\":[]},{\"type\":6,\"itemId\":603,"
                + "\"title\":\"婴儿奶粉\",\"price\":\"¥259.00\",\"ratio\":1,\"link\":\"https://m.shop.example/item?item_id=603\"}]");
        FragmentActivity activity = Robolectric.buildActivity(FragmentHostActivity.class,
                FragmentHostActivity.createIntent(app, ChannelFragment.newInstance(3))).setup().get();
        // Showing the product title proves that the empty toolbar card before it does not stop the
        // list from rendering.
        waitUntilShows(top(activity).getView(), "婴儿奶粉");
    }
}
