/*
 * Opens coupon, T-coin, message-center and invite pages, each in a FragmentHostActivity over the
 * default server data. The tests check what each page shows and which requests its tabs and
 * buttons send. Requests are read in arrival order through request and rpc, which skip everything
 * before the match. For that reason each check must come after the action that triggers it.
 */
package com.obveren.finance;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.finance.fragment.cunguan.beijing.invest.MyCouponFragment;
import com.obveren.finance.fragment.lianlian.InviteFriendsFragment;
import com.obveren.finance.fragment.lianlian.MessageCenterFragment;
import com.obveren.finance.fragment.lianlian.TcoinFragment;
import com.obveren.finance.fragment.lianlian.ThirdPartyMessageFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coupons and T-coin records page by tab, messages are marked read and deleted, invite shows rewards. */
public class CouponsMessagesTest extends FinanceTestBase {

    @Test
    public void couponsPageByTab() throws Exception {
        serverWith();
        final FragmentActivity activity = open(MyCouponFragment.newInstance());
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.mycoupon_tabLayout);
        // The tab title holds the server's count, so waiting for it also means the coupon counts
        // have loaded.
        waitUntil(() -> "未使用(2)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        assertEquals("已使用(1)", String.valueOf(tabs.getTabAt(2).getText()));
        // each tab lists its own coupons: unused(0) and its neighbour locked(3) first, used(1)/expired(2) when shown
        assertEquals("[0, 3]", listTypes(2));
        ((ViewPager) activity.findViewById(R.id.mycoupon_viewpage)).setCurrentItem(2);
        assertEquals("[1, 2]", listTypes(2));
    }

    /**
     * Reads the next count GET requests to /coupon/list and collects their type query parameters
     * into a TreeSet. Arrival order therefore does not matter and repeats collapse, so types 3
     * then 0 both give "[0, 3]".
     */
    private String listTypes(int count) throws Exception {
        java.util.Set<String> types = new java.util.TreeSet<>();
        for (int i = 0; i < count; i++) {
            types.add(request("GET", "/coupon/list").getRequestUrl().queryParameter("type"));
        }
        return types.toString();
    }

    @Test
    public void tcoinRecordsPageByTab() throws Exception {
        serverWith();
        final FragmentActivity activity = open(TcoinFragment.newInstance());
        waitUntil(() -> "320".equals(text(activity, R.id.coin_num_txt)));
        click(activity, R.id.coin_bill_txt);
        // The bill button should load the TYPE 0 records; rpc skips any other getRichCoinList call
        // sent before it.
        assertTrue(rpc("getRichCoinList").contains("\"TYPE\":\"0\""));
        // Switching to the list_get tab must request TYPE 1.
        click(activity, R.id.list_get);
        assertTrue(rpc("getRichCoinList").contains("\"TYPE\":\"1\""));
    }

    @Test
    public void messagesAreDeletedAndMarkedRead() throws Exception {
        serverWith();
        final FragmentActivity activity = open(MessageCenterFragment.newInstance());
        Fragment center = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ThirdPartyMessageFragment messages = null;
        // Looks through the message center's child fragments and keeps the last
        // ThirdPartyMessageFragment it meets.
        for (Fragment child : center.getChildFragmentManager().getFragments()) {
            if (child instanceof ThirdPartyMessageFragment) {
                messages = (ThirdPartyMessageFragment) child;
            }
        }
        final RecyclerView list = (RecyclerView) messages.getView().findViewById(R.id.msgChildRecyclrView);
        // More than two items means the server's message list has been bound.
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        assertEquals("回款通知", itemText(list, 0, R.id.msgItemTitle));

        // The toolbar's right text enters edit mode so item checkboxes can be used.
        click(activity, R.id.toolbar_right_txt); // 编辑
        ((CheckBox) item(list, 0, R.id.msgItemCheckBox)).setChecked(true);
        click(activity, R.id.msgDelete);
        // AlertHelper.dialog is the confirmation just shown; findText searches its decor view for
        // a TextView with exactly this text.
        findText(AlertHelper.dialog.getWindow().getDecorView(), "确定").performClick();
        // The checked first item must be sent for deletion by its id M1.
        assertTrue(rpc("deleteUserMessage").contains("\"MESSAGEID\":\"M1\""));

        click(activity, R.id.toolbar_right_txt);
        click(activity, R.id.msgMarkAll);
        findText(AlertHelper.dialog.getWindow().getDecorView(), "确定").performClick();
        // Only waits for the mark-all request to be sent; its body is not checked.
        rpc("readUserMessageAll");
    }

    @Test
    public void inviteShowsRewardsAndFriends() throws Exception {
        serverWith();
        final FragmentActivity activity = open(InviteFriendsFragment.newInstance());
        // The reward sum loads first; the friend list is waited for separately because its item
        // count is still unknown when the sum appears.
        waitUntil(() -> "88.00".equals(text(activity, R.id.new_invitefriends_sum)));
        final RecyclerView friends = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitUntil(() -> friends.getAdapter().getItemCount() > 0);
        assertEquals("李四", itemText(friends, 0, R.id.tv_friend_title));
        assertEquals("已实名", itemText(friends, 0, R.id.tv_friend_auth));
    }
}
