/*
 * Hosts two RedPacketListFragment pages in a ViewPager linked to a TabLayout: position 0 is type
 * 1, the valid list, and position 1 is type 0, the expired list. Every child shares the same
 * callback, which rewrites both tab titles with the counts from the latest response and caps each
 * count at "99+". Two helpers rework the TabLayout's tabs through reflection: adjustTabSpacing
 * computes margins after layout, and setTabMargins applies fixed dip margins. initViews does not
 * call either of them.
 */
package com.obveren.shopping.component.coupon;

import android.content.res.Resources;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.shopping.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RedPacketTabFragment extends BaseFragment2 {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Display strings for the tab titles, such as "42" or "99+", not numbers.
     */
    private String validCount;
    private String invalidCount;
    private List<RedPacketListFragment> fragments = new ArrayList<>();

    public static RedPacketTabFragment newInstance() {
        return new RedPacketTabFragment();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_red_packet;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tabLayout = findView(R.id.red_packet_tabLayout);
        viewPager = findView(R.id.red_packet_viewpager);
        // Clearing first keeps the list at two entries if initViews runs again. The order of the
        // adds fixes which type each tab position shows.
        fragments.clear();
        fragments.add(RedPacketListFragment.newInstance(1));
        fragments.add(RedPacketListFragment.newInstance(0));
        for (RedPacketListFragment fragment : fragments) {
            // Both children share the same logic, so a response from either child updates both tab
            // titles.
            fragment.setCallback(new RedPacketListFragment.CountCallback() {
                @Override
                public void onCountChanged(int validCount, int invalidCount) {
                    // Counts above 99 show as "99+": 120 becomes "99+", and 42 stays "42".
                    if (validCount > 99) {
                        RedPacketTabFragment.this.validCount = "99+";
                    } else {
                        RedPacketTabFragment.this.validCount = validCount + "";
                    }
                    if (invalidCount > 99) {
                        RedPacketTabFragment.this.invalidCount = "99+";
                    } else {
                        RedPacketTabFragment.this.invalidCount = invalidCount + "";
                    }
                    tabLayout.getTabAt(0).setText("有效红包(" + RedPacketTabFragment.this.validCount + ")");
                    tabLayout.getTabAt(1).setText("失效红包(" + RedPacketTabFragment.this.invalidCount + ")");
                }
            });
        }
        // The adapter hands back the pre-built instances, and its count is fixed at 2 to match the
        // two fragments added above.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tabs start with bare titles; counts appear only after a child's first response.
                return getTabTitle(position);
            }
        });
        // Builds the tabs from the adapter's page titles, so tabs 0 and 1 exist by the time the
        // count callback calls getTabAt.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    private String getTabTitle(int position) {
        return position == 0 ? "有效红包" : "失效红包";
    }

    @Override
    protected void onClickSafe(View view) throws Throwable {
        super.onClickSafe(view);
        switch (view.getId()) {
        }
    }

    /**
     * 设置tabLayout中各tab的左右边距
     */
    public static void adjustTabSpacing(final TabLayout tabLayout) {
        // The listener waits for a layout pass so that tabLayout.getWidth() is known. It removes
        // itself first, so the margins are computed only once.
        ViewTreeObserver viewTreeObserver = tabLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = 16)
            @Override
            public void onGlobalLayout() {
                // 记得移除监听
                tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Field mTabStrip = null;
                Class<? extends TabLayout> aClass = tabLayout.getClass();
                try {
                    // getDeclaredField looks only at the runtime class itself, not its
                    // superclasses, for the private field that holds the tab strip LinearLayout.
                    mTabStrip = aClass.getDeclaredField("mTabStrip");
                } catch (NoSuchFieldException e) {
                    ErrorReporter.report(e);
                }
                mTabStrip.setAccessible(true);//这里一定要设置为true，不然会获取不到，会报错
                LinearLayout mLinearLayout = null;
                try {
                    mLinearLayout = (LinearLayout) mTabStrip.get(tabLayout);
                } catch (IllegalAccessException e) {
                    ErrorReporter.report(e);
                }

                // childWidthPx and tabTextLength are not reset inside the loop, so the margin for
                // tab i uses the largest text size and length found in tabs 0 through i.
                int count = mLinearLayout.getChildCount();

                int childWidthPx = 0;
                int tabTextLength = 0;          //默认文字的长度
                for (int i = 0; i < count; i++) {
                    View child = mLinearLayout.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);   //去掉边距
                    if (child instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) child;
                        for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
                            View grandSonView = viewGroup.getChildAt(j);
                            if (grandSonView instanceof TextView) {
                                TextView tabTextView = (TextView) viewGroup.getChildAt(j);
                                int textlen = tabTextView.getText().length();
                                //获取文字字体宽度
                                if ((int) tabTextView.getTextSize() > childWidthPx) {
                                    childWidthPx = (int) tabTextView.getTextSize();
                                }

                                //比对获取到tab中间的文字最长的值，便于动态设置leftMargin
                                if (textlen > tabTextLength) {
                                    tabTextLength = textlen;
                                }
                            }
                        }
                    }


                    // Space left per tab = TabLayout width / tab count, minus an estimated text
                    // width of (text size + 2dp) × the longest character count. Example at 3x
                    // density: 1080/2 = 540, and (42 + 6) × 6 = 288, leaving 252.
                    int totalSpacing = tabLayout.getWidth() / count - (childWidthPx + (int) DisplayUtils.dpToPx(2.0F)) * tabTextLength;


                    // Half the leftover minus 2dp on each side: 252/2 - 6 = 120 px of left and
                    // right margin in that example.
                    int leftRightMargin = totalSpacing / 2 - (int) (DisplayUtils.dpToPx(2.0F));


                    // Zero width with weight 1 makes every tab share the strip width equally
                    // before the margins are taken off.
                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    buttonLayoutParams.leftMargin = leftRightMargin;
                    buttonLayoutParams.rightMargin = leftRightMargin;
                    child.setLayoutParams(buttonLayoutParams);
                    child.invalidate();
                }


            }
        });

    }

    /**
     * Converts the dip values to pixels with the system display metrics; 10 dip at density 3 gives
     * 30 px. It then gives every tab zero padding, equal weight and those left and right margins.
     */
    public void setTabMargins(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            ErrorReporter.report(e);
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            ErrorReporter.report(e);
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            btnLayoutParams.leftMargin = left;
            btnLayoutParams.rightMargin = right;
            child.setLayoutParams(btnLayoutParams);
            child.invalidate();
        }
    }


}
