/*
 * Shows a two-page pager (invited friends and personal rewards) under a header total fetched from
 * FinanceApi.getUserRewards. initViews wires the toolbar, the pager and its TabLayout, then
 * creates the LoadingHelper before the first loadData call, because that request's callbacks
 * report through it. The helper's retry action calls loadData again, so a failed load can be
 * repeated from the error view.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.InviteStatsModel;
import com.obveren.finance.base.AutoRefreshFragment;

/**
 * Description：我的团队的推荐好友和个人奖励
 */
public class InviteFriendsFragment extends AutoRefreshFragment {

    private ViewPager viewPager;
    private TextView totalCountView;
    private LoadingHelper loadingHelper;
    private TextView titleView;

    public static InviteFriendsFragment newInstance() {
        InviteFriendsFragment fragment = new InviteFriendsFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The view is inflated and initViews runs only on the first call; later calls return the
        // cached rootView, so the request in initViews is not repeated on re-creation of the view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_new_invitefriends_listview, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        titleView = (TextView) findView(R.id.toolbar_title);
        titleView.setText("团队分红");
        setVisiable(R.id.toolbar_img);
        totalCountView = (TextView) findView(R.id.new_invitefriends_sum);
        viewPager = (ViewPager) findView(R.id.fragment_view_pager);
        setClickListener(this, R.id.toolbar_back_btn, R.id.toolbar_img);
        // The pages use the child fragment manager, so they belong to this fragment;
        // FragmentPagerAdapter calls getItem only for a position that has no fragment yet, so
        // these instances are not rebuilt on every swipe.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the friend list; any other position gives the reward list, and
                // with getCount returning 2 that can only be position 1.
                if (position == 0) {
                    // 这个好友
                    return new FriendListFragment();
                } else {
                    // 个人奖励
                    return new RewardListFragment();
                }
            }

            @Override
            public void startUpdate(ViewGroup container) {
                // Asks the pager container for a new layout pass each time the adapter starts
                // updating its pages.
                super.startUpdate(container);
                container.requestLayout();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return (position == 0) ? "邀请的好友" : "个人奖励";
            }
        });
        // setupWithViewPager takes the tab labels from getPageTitle and keeps tab and page
        // selection in step in both directions.
        TabLayout memberinfotablayout = (TabLayout) findView(R.id.memberInfoTabLayout);
        //将顶部栏(TabLayout)与主界面(ViewPager)绑定在一起
        memberinfotablayout.setupWithViewPager(viewPager);

        loadingHelper = LoadingHelper.create(findView(R.id.invite_loadingView), new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
        // The loading view covers the screen from here until one of the loadData callbacks hides
        // it or turns it into an error.
        loadingHelper.showLoading();

        loadData();

    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        // The back button closes the hosting activity; the toolbar image opens the code screen
        // through ActivityNavigator.
        if (id == R.id.toolbar_back_btn) {
            finishActivity();
        } else if (id == R.id.toolbar_img) {
            ActivityNavigator.openMyCode(getActivity());
        }
    }

    /**
     * Only the header total is requested here: a null body becomes a NO_DATA error on the loading
     * view, a non-null body hides the loading view and shows data.money, and a failure passes the
     * server code and message to the loading view, whose retry calls this method again.
     */
    private void loadData() {
        //上方总奖励数目
        run(FinanceApi.getUserRewards(), new HttpCallback<InviteStatsModel>() {
            @Override
            public void onSuccess(InviteStatsModel data) {
                if (data == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "服务器有点忙");
                } else {
                    loadingHelper.hide();
                    totalCountView.setText(data.money);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingHelper.showError(resultCode, msg);
            }
        });
    }
}
