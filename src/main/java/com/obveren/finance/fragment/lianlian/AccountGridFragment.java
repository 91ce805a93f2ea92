/*
 * Shows the grid of account entry points and opens the screen behind each one when it is tapped.
 * Before any entry navigates, interceptIfUnavailable shows a toast when there is no network, or
 * opens login when the user is logged out. The first five entries run that check inside a
 * SafeRunnable passed to AuthDataMigrationDialog.checkDataMigration, and the last four run it
 * directly. Separately, the parent fragment calls refreshNewCardIndicator, which asks the coupon
 * API for a count and shows a badge view only when that count is nonzero.
 */
package com.obveren.finance.fragment.lianlian;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.model.CouponCountModel;
import com.obveren.finance.api.model.ItemDetailModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.MyCouponFragment;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.umeng.analytics.MobclickAgent;

/**
 * 连连账户页面的网格操作面板。
 * 各入口在网络不可用或未登录时会被拦截。
 */
public class AccountGridFragment extends AutoRefreshFragment {

    /**
     * Badge that is visible only while a logged-in user has a nonzero usable coupon count. It is
     * looked up in initViews, so it stays null until the view has been inflated.
     */
    private View newCardIndicator;

    public static AccountGridFragment newInstance() {
        return new AccountGridFragment();
    }

    /**
     * Public entry point the parent fragment calls on each of its refreshes. It re-queries the
     * coupon count and updates the badge.
     */
    public void refreshNewCardIndicator() {
        updateIndicatorVisibility(newCardIndicator);
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is reused across view recreations, so the layout is inflated and initViews runs
        // only once. Without this guard the click listeners and the badge lookup would be redone
        // on a fresh layout each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_account_grid_lianlian, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    protected void initViews(View view) {
        newCardIndicator = findView(R.id.new_card_indicator);

        // All nine ids share this fragment as their listener, so every tap is dispatched by view
        // id in onClickSafe.
        setClickListener(this,
                R.id.account_investRecord_title,
                R.id.account_funs,
                R.id.account_earns,
                R.id.account_equ,
                R.id.account_message,
                R.id.account_tasks,
                R.id.account_calculator,
                R.id.account_tcoin,
                R.id.account_inviteFriends);
    }

    /**
     * Every path hides the indicator except a successful response whose usableCount is nonzero.
     * For example, usableCount 3 shows it, usableCount 0 hides it, and a logged-out user gets it
     * hidden without any request being sent.
     */
    private void updateIndicatorVisibility(final View indicator) {
        if (UserPrefs.isUserLoggedIn()) {
            run(CouponApi.getMyCouponCount(), new HttpCallback<CouponCountModel>() {
                @Override
                public void onSuccess(CouponCountModel result) {
                    if (result == null) {
                        indicator.setVisibility(View.GONE);
                    } else if (result.usableCount == 0) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(ServerResultCode status, String msg) {
                    // A failed request hides the badge rather than keeping whatever state it
                    // showed before.
                    indicator.setVisibility(View.GONE);
                }
            });
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * 网络不可用或未登录时返回true并弹出相应提示。
     */
    private boolean interceptIfUnavailable() {
        // The network check comes before the login check, so an offline user gets a toast instead
        // of being sent to login. A network type of -1 is the "network unavailable" case described
        // in the method comment.
        if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
            ToastUtils2.showToast("");
            return true;
        } else if (!UserPrefs.isUserLoggedIn()) {
            LoginNavigator.navigateToLogin((Context) getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onClickSafe(View view) {
        int id = view.getId();

        // The availability check and the navigation sit inside the runnable, so they happen only
        // if checkDataMigration runs it. The same pattern repeats for the next four entries.
        if (id == R.id.account_investRecord_title) {
            // 投资记录
            AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), true, true, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    if (!interceptIfUnavailable()) {
                        MobclickAgent.onEvent(getActivity(), "User_myInvest");
                        FragmentHostActivity.startFragment(getActivity(), MyFinancialFragment2.newInstance());
                    }
                }
            });
        } else if (id == R.id.account_funs) {
            // 资金
            AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), true, true, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    if (!interceptIfUnavailable()) {
                        MobclickAgent.onEvent(getActivity(), "User_CrashFlowing");
                        FragmentHostActivity.startFragment(getActivity(), FundFragment.newInstance());
                    }
                }
            });
        } else if (id == R.id.account_earns) {
            // 收益
            AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), true, true, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    if (!interceptIfUnavailable()) {
                        MobclickAgent.onEvent(getActivity(), "User_earns");
                        FragmentHostActivity.startFragment(getActivity(), EarningsFragment.newInstance());
                    }
                }
            });
        } else if (id == R.id.account_equ) {
            // Unlike the other entries, this one opens no fragment directly:
            // fetchAndShowAccountInfo first loads an item and then opens its detail screen.
            AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), true, true, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    if (!interceptIfUnavailable()) {
                        MobclickAgent.onEvent(getActivity(), "");
                        fetchAndShowAccountInfo();
                    }
                }
            });
        } else if (id == R.id.account_message) {
            // 消息
            AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(getActivity()), true, true, new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() throws Exception {
                    if (!interceptIfUnavailable()) {
                        MobclickAgent.onEvent(getActivity(), "User_myMessage");
                        FragmentHostActivity.startFragment(getActivity(), MessageCenterFragment.newInstance());
                    }
                }
            });
        } else if (id == R.id.account_tasks) {
            // 任务
            if (!interceptIfUnavailable()) {
                FragmentHostActivity.startFragment(getActivity(), MyCouponFragment.newInstance());
            }
        } else if (id == R.id.account_calculator) {
            // 收益计算器
            if (!interceptIfUnavailable()) {
                startActivity(CalculatorActivity.newIntent(getActivity()));
            }
        } else if (id == R.id.account_tcoin) {
            // 天币
            if (!interceptIfUnavailable()) {
                MobclickAgent.onEvent(getActivity(), "");
                FragmentHostActivity.startFragment(getActivity(), TcoinFragment.newInstance());
            }
        } else if (id == R.id.account_inviteFriends) {
            // 邀请好友
            if (!interceptIfUnavailable()) {
                MobclickAgent.onEvent(getActivity(), "User_myInviteFriend");
                FragmentHostActivity.startFragment(getActivity(), InviteFriendsFragment.newInstance());
            }
        }
    }

    /**
     * Shows a blocking dialog while the item request runs, then opens the investment detail screen
     * with the returned item id. Both callbacks dismiss the dialog, so it never outlives the
     * request.
     */
    private void fetchAndShowAccountInfo() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        // The dialog is made non-cancelable so the user cannot dismiss it mid-request and then
        // trigger a second navigation.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        run(HomeApi.getEInvestmentListInfo(), new HttpCallback<ItemDetailModel>() {
            @Override
            public void onSuccess(ItemDetailModel result) {
                loadingDialog.dismiss();
                // A null result still opens the detail screen, just without an item id from the
                // response.
                String itemId = result != null ? result.itemId : "";
                ActivityNavigator.openInvestDetail(getActivity(), itemId, "", null);
            }

            @Override
            public void onError(ServerResultCode status, String msg) {
                loadingDialog.dismiss();
                // On failure the server's message is shown and no navigation happens.
                ToastUtils2.showToast(msg);
            }
        });
    }
}
