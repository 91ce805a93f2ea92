/*
 * Shows the team bonus screen: a total amount above two tabs, invited friends and personal
 * rewards. onActivityCreated inflates the layout, sets the title and calls initViews2, which wires
 * the ViewPager to the TabLayout and requests the total. The LoadingHelper here covers only the
 * total; each tab page loads its own data.
 */
package com.obveren.taiheapp.module.finance.fragment.invite;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.InviteUserRewardsModel;
import com.obveren.taiheapp.module.finance.api.InviteApi;

public class InviteRewardsFragment extends TitleBarFragment {

    private TextView sumView;
    private ViewPager viewPager;
    public static final String KEY_HOLD_MONEY = "hold_money";

    public static InviteRewardsFragment newInstance() {
        return new InviteRewardsFragment();
    }

    /**
     * Stores the amount under KEY_HOLD_MONEY in the arguments; the no-argument newInstance leaves
     * the arguments unset.
     */
    public static InviteRewardsFragment newInstance(String holdMoney) {
        InviteRewardsFragment fragment = new InviteRewardsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_HOLD_MONEY, holdMoney);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_new_invitefriends_listview, null);
        setTitle("团队分红");
        setContent(view);
        initViews2();
    }

    private LoadingHelper loadingHelper;

    private void initViews2() {
        sumView = (TextView) findView(R.id.new_invitefriends_sum);
        viewPager = (ViewPager) findView(R.id.fragment_view_pager);
        // The child fragment manager keeps the pages inside this fragment's lifecycle.
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // Position 0 is the friends list; any other position, in practice 1 since getCount
                // returns 2, is the rewards list.
                if (position == 0) {
                    fragment = new FriendListFragment();
                } else {
                    fragment = new InviteRewardListFragment();
                }
                return fragment;
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);
                // Asks the container to lay out again at the start of every pager update.
                container.requestLayout();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "邀请的好友" : "个人奖励";
            }
        });
        TabLayout tabLayout = (TabLayout) findView(R.id.memberInfoTabLayout);
        // Tabs are built from getCount and getPageTitle, so the two titles come from the adapter
        // above.
        tabLayout.setupWithViewPager(viewPager);
        // Retrying from the error view repeats the rewards request.
        loadingHelper = LoadingHelper.create(findView(R.id.invite_loadingView), new Runnable() {
            @Override
            public void run() {
                loadRewards();
            }
        });
        loadingHelper.showLoading();
        loadRewards();
    }

    private void loadRewards() {
        InviteApi.getUserRewards(new HttpCallback<InviteUserRewardsModel>() {
            @Override
            public void onSuccess(InviteUserRewardsModel t) {
                // A null body shows a busy-server error and leaves the total empty. Otherwise the
                // helper is hidden and the money string is shown as given.
                if (t == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "服务器有点忙");
                } else {
                    loadingHelper.hide();
                    sumView.setText(t.money);
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String msg) {
                // Failures show the server's result code and message in the helper's error view.
                loadingHelper.showError(serverResultCode, msg);
            }
        });
    }
}
