/*
 * Opens the finance root and custody pages in a FragmentHostActivity. It checks that the tab set,
 * the fragment behind each tab, the recommend list footer and the "more" popup follow the server
 * data. On the custody page it checks the product rows and the intent that a row click starts.
 */
package com.obveren.finance;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;

import com.obveren.finance.fragment.cunguan.beijing.FinancialBjcgInvestDetailAvtivity;

import com.obveren.finance.fragment.FinanceRootFragment;
import com.obveren.finance.fragment.FinancialRootFragment;
import com.obveren.finance.fragment.ThirdTypeFragment;
import com.obveren.finance.fragment.ZeroBuyFragment2;
import com.obveren.finance.fragment.cunguan.beijing.BeijingCunguanFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The finance tab shows the tabs the server's type list names and the platform data; the custody tab lists products. */
public class FinanceHomeTest extends FinanceTestBase {

    @Test
    public void rootShowsTabsOfServerTypes() throws Exception {
        // No serverWith call: the page runs on the "server" folder that joinApp starts with.
        final FragmentActivity activity = open(FinanceRootFragment.newInstance());
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.financialRootTabLayout);
        // Four tabs means the server's type list has arrived and the pager adapter was rebuilt
        // from it.
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("北京存管", tabs.getTabAt(2).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.financialRootViewPager);
        // instantiateItem returns the fragment the adapter uses for a position, so its class shows
        // which page each tab shows.
        assertEquals(FinancialRootFragment.class, pager.getAdapter().instantiateItem(pager, 0).getClass());
        assertEquals(ThirdTypeFragment.class, pager.getAdapter().instantiateItem(pager, 1).getClass());
        assertEquals(BeijingCunguanFragment.class, pager.getAdapter().instantiateItem(pager, 2).getClass());
        assertEquals(ZeroBuyFragment2.class, pager.getAdapter().instantiateItem(pager, 3).getClass());
        // the recommend tab ends with the server's platform data
        final RecyclerView list = (RecyclerView) ((FinancialRootFragment) pager.getAdapter().instantiateItem(pager, 0))
                .getView().findViewById(R.id.financialRootRecyclerView);
        waitUntil(() -> {
            // Each poll scrolls to the last position so its holder exists when item lays the list
            // out; the count may still grow while loading.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The footer is the last item, and it holds the server's platform totals in the app's
            // formatting.
            return "12亿3456万".equals(itemText(list, list.getAdapter().getItemCount() - 1, R.id.financialRootRecommendBottomTvAmount));
        });
        assertEquals("305万6789位", itemText(list, list.getAdapter().getItemCount() - 1, R.id.financialRootRecommendBottomTvUser));
        // "more" opens its menu with the server's entries
        click(activity, R.id.financialRootMoreView);
        // The popup's content is searched for a calculator entry that the server's menu data
        // supplies.
        assertNotNull(findText(shadowOf(app).getLatestPopupWindow().getContentView(), "计算器"));
    }

    @Test
    public void custodyTabListsProductsAndOpensDetail() throws Exception {
        serverWith();
        final FragmentActivity activity = open(BeijingCunguanFragment.newInstance());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.financialRootRecyclerView);
        // Exactly two rows means both server products are bound.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("i存-30天", itemText(list, 0, R.id.financeBjcgProductName));
        assertEquals("+0.50%", itemText(list, 0, R.id.financeBjcgProductAddRate));
        // The second product is shown as sold out.
        assertEquals("已售罄", itemText(list, 1, R.id.financeBjcgProductButton));
        ((View) item(list, 0, R.id.financeBjcgProductName).getParent()).performClick();
        // getNextStartedActivity consumes the intent; its extras are the same P1 and icun values
        // that CustodyInvestTest passes to start().
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinancialBjcgInvestDetailAvtivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1", detail.getStringExtra("investId"));
        assertEquals("icun", detail.getStringExtra("investType"));
    }
}
