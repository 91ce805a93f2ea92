/*
 * Shows a grid of account shortcuts and a marker that is visible only for a logged-in user with
 * usable coupons. The parent calls refresh to query the coupon count again. The calculator opens
 * for anyone, logged-out users are sent to login for every other entry, and logged-in clicks pass
 * a code string to CustodyFlowUtils.handleAction or start a fragment in FragmentHostActivity.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.model.CouponCountModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.lianlian.CalculatorActivity;
import com.obveren.finance.fragment.lianlian.InviteFriendsFragment;
import com.obveren.finance.fragment.lianlian.TcoinFragment;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.umeng.analytics.MobclickAgent;

public class AccountGridFragment extends AutoRefreshFragment {
    /**
     * Assigned in initViews and passed to updateIndicator by refresh, so refresh must not run
     * before the view is built.
     */
    private View newCardIndicator;

    public static AccountGridFragment newInstance() {
        return new AccountGridFragment();
    }

    public void refresh() {
        updateIndicator(newCardIndicator);
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The layout is inflated and the click listeners are attached only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_account_grid, container, false);
            initViews(rootView);
        }
        return rootView;
    }


    @Override
    protected void initViews(View parentView) {
        newCardIndicator = findView(R.id.new_card_indicator);
        // Every listed id is routed to onClickSafe.
        setClickListener(this, new int[]{R.id.account_investRecord_title, R.id.account_funs, R.id.account_earns,
                R.id.account_mycoupon, R.id.account_calculator, R.id.account_tcoin,
                R.id.account_inviteFriends});
    }

    private void updateIndicator(final View indicator) {
        // The marker is visible only for a non-null result whose usableCount is not zero. A null
        // result, an error or a logged-out user hides it, and no request is made while logged out.
        if (UserPrefs.isUserLoggedIn()) {
            run(CouponApi.getMyCouponCount(), new HttpCallback<CouponCountModel>() {
                @Override
                public void onSuccess(CouponCountModel result) {
                    if (result == null) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        if (result.usableCount == 0) {
                            indicator.setVisibility(View.GONE);
                        } else {
                            indicator.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(ServerResultCode code, String message) {
                    indicator.setVisibility(View.GONE);
                }
            });
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        // The calculator is checked before the login test, which makes it the only entry open to
        // logged-out users.
        if (id == R.id.account_calculator) {
            MobclickAgent.onEvent(getActivity(), "User_myinvestCalcute");
            startActivity(CalculatorActivity.newIntent(getActivity()));
        } else if (!UserPrefs.isUserLoggedIn()) {
            LoginNavigator.toLogin((Context) getActivity());
        } else {
            // Each of these four entries passes its own code string to
            // CustodyFlowUtils.handleAction, always with false as the last argument.
            if (id == R.id.account_investRecord_title) {
                CustodyFlowUtils.handleAction("1", getActivity(), false);
            } else if (id == R.id.account_funs) {
                CustodyFlowUtils.handleAction("7", getActivity(), false);
            } else if (id == R.id.account_earns) {
                CustodyFlowUtils.handleAction("6", getActivity(), false);
            } else if (id == R.id.account_mycoupon) {
                CustodyFlowUtils.handleAction("9", getActivity(), false);
            } else if (id == R.id.account_tcoin) {
                MobclickAgent.onEvent(getActivity(), "");
                FragmentHostActivity.startFragment(getActivity(), TcoinFragment.newInstance());
            } else if (id == R.id.account_inviteFriends) {
                // Both of these entries open their fragment inside FragmentHostActivity.
                MobclickAgent.onEvent(getActivity(), "User_myInviteFriend");
                FragmentHostActivity.startFragment(getActivity(), InviteFriendsFragment.newInstance());
            }
        }
    }
}
