/*
 * Opens finance fragments through FinanceTestBase helpers after serverWith prepares the server
 * replies, then waits for the server's values to appear in their views. The tests cover the
 * earnings totals, the fund-flow list and its request query, the repayment bill total, and the
 * account screen reached from the finance tab with its two child account fragments. A final test
 * posts the show-amounts event before any summary has loaded.
 */
package com.obveren.finance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ErrorReporter;
import com.obveren.finance.fragment.cunguan.beijing.invest.BackBillFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.EarningsFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.FundListFragment;
import com.obveren.finance.fragment.lianlian.AccountActivity;
import com.obveren.finance.fragment.lianlian.AccountLianlianFragment;
import com.obveren.finance.fragment.lianlian.DistributionFragment;
import com.obveren.finance.fragment.lianlian.MessageCenterFragment;
import com.obveren.finance.utils.CustodyFlowUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account page (LianLian and custody) and the custody pages show the server's overview, distribution, earnings, fund flow and repayment bill. */
public class AccountOverviewTest extends FinanceTestBase {

    @Test
    public void earningsShowSummaryAndLatestMonth() throws Exception {
        serverWith();
        final FragmentActivity activity = open(EarningsFragment.newInstance());
        // Waiting on the history total first means the reply has been bound before the other
        // fields are read.
        waitUntil(() -> "876.25".equals(text(activity, R.id.earns_txt_history)));
        assertEquals("321.50", text(activity, R.id.earns_txt_lixi));
        assertEquals("3000.00", text(activity, R.id.earns_txt_lendAmount)); // the latest month is shown first
        assertEquals("3", text(activity, R.id.earns_txt_lendCount));
    }

    @Test
    public void fundFlowListsRecordsAndBillSumsPayments() throws Exception {
        serverWith();
        final FragmentActivity funds = open(FundListFragment.newInstance("0"));
        final RecyclerView list = (RecyclerView) funds.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        assertEquals("充值", itemText(list, 0, R.id.item_type));
        assertEquals("提现", itemText(list, 1, R.id.item_type));
        // The exact path shows the first page asks for page 1, size 10 and type 0, with empty
        // dates and keyword.
        assertEquals("/account/fund/list?startDate=&endDate=&pageIndex=1&pageSize=10&type=0&keyword=",
                request("GET", "/account/fund/list").getPath());

        final FragmentActivity bill = open(BackBillFragment.newInstance());
        // The bill footer shows 合计: followed by the summed payments.
        waitUntil(() -> "合计:3015.90".equals(text(bill, R.id.backbill_txt_count)));
    }

    @Test
    public void accountPageShowsBothGenerations() throws Exception {
        serverWith();
        // Amounts are made visible so the fields show numbers to compare.
        com.obveren.base.common.prefs.UserPrefs.setAmountVisible(true);
        final FragmentActivity host = org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // handleAction with code 10 starts the account screen from the host; the test waits for
        // that start and then follows it.
        CustodyFlowUtils.handleAction("10", host, false); // the finance tab's avatar / asset panel
        waitUntil(() -> org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null);
        FragmentActivity account = follow(host, AccountActivity.class);
        final View lianlian = child(account, AccountLianlianFragment.class).getView();
        waitUntil(() -> "25000.50".equals(((TextView) lianlian.findViewById(R.id.account_count)).getText().toString()));
        waitUntil(() -> { // the distribution counts up to the server's amounts
            // Each round advances the main looper by 500 ms, so the displayed amount moves on
            // towards its final value.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            return "12000.00".equals(((TextView) lianlian.findViewById(R.id.moneyIc)).getText().toString());
        });
        assertEquals("8000.00", ((TextView) lianlian.findViewById(R.id.moneyLz)).getText().toString());
        // scrolling the distribution into view shows it once
        View invest = lianlian.findViewById(R.id.accountInvest);
        // Scrolling to the top of the invest section brings in the distribution fragment, which
        // must be added exactly once.
        lianlian.findViewById(R.id.scrollview).scrollTo(0, invest.getTop());
        idle();
        int shown = 0;
        for (Fragment f : child(account, AccountLianlianFragment.class).getChildFragmentManager().getFragments()) {
            shown += f instanceof DistributionFragment ? 1 : 0;
        }
        assertEquals(1, shown);
        final View custody = child(account, com.obveren.finance.fragment.cunguan.beijing.invest.AccountFragment.class).getView();
        waitUntil(() -> "21500.50".equals(((TextView) custody.findViewById(R.id.account_count)).getText().toString()));
        // the grid's messages entry opens the messages
        lianlian.findViewById(R.id.account_message).performClick();
        waitUntil(() -> org.robolectric.Shadows.shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(MessageCenterFragment.class.getName(), org.robolectric.Shadows.shadowOf(account)
                .getNextStartedActivity().getStringExtra(FragmentHostActivity.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void custodyAmountsShownBeforeAnySummaryIsLoaded() throws Exception {
        // With no token and no summary loaded, the custody page has no data when the event
        // arrives.
        com.obveren.base.common.prefs.UserPrefs.setUserToken(null);
        open(com.obveren.finance.fragment.cunguan.beijing.invest.AccountFragment.newInstance());
        final List<Throwable> errors = new ArrayList<>();
        // Errors reported through ErrorReporter are collected, and an empty list shows the event
        // was handled without any summary.
        ErrorReporter.addListener(errors::add);
        EventBus.getDefault().post(1010); // the LianLian page's "show amounts"
        assertTrue(errors.toString(), errors.isEmpty());
    }

    /**
     * Returns the first child fragment of the given type under the fragment in
     * android.R.id.content, and fails the test when there is none.
     */
    private static Fragment child(FragmentActivity activity, Class<?> type) {
        Fragment root = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (Fragment f : root.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
