/*
 * Runs the account tab. It shows total assets, balance and four detail amounts, hosts a grid child
 * fragment and, for logged-in users, an earnings child fragment. refresh draws the cached summary,
 * requests a fresh one, refreshes the grid and then applies the login state, which also decides
 * whether the scroll view accepts touches. Each summary shown is kept in summaryModel and written
 * back to the cache, and renderAmounts draws it as numbers or masked. EventBus registration lasts
 * from onCreateSafe to onDestroySafe, and a host set through setHost handles back presses and
 * login changes.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DataCache;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.FinancialBjcgAccountSummaryModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.AccountNestedScrollView;
import com.obveren.finance.widget.LoadingDialog2;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 我的账户Tab 整合
 */

public class AccountFragment extends AutoRefreshFragment {

    /**
     * Duration in milliseconds for the expand and collapse ObjectAnimators.
     */
    public static final int ANIMATION_DURATION = 300;
    /**
     * Must be set through setHost before back presses, clicks or the logged-out branch of
     * updateLoginState, because all of them call into it.
     */
    private com.obveren.finance.fragment.lianlian.AccountFragment host;
    private TextView countText;
    private TextView balanceText;
    private ViewGroup topLayer;

    private View simpleInfoView;
    private ImageView expandIcon;
    private View countLayout;
    private ImageView visibilityToggle;
    private LinearLayout accountLayout;
    private AccountNestedScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * False only after collapse. onBackpressed consumes the back press only in that state.
     */
    private boolean expanded = true;
    /**
     * Follows the expand and collapse state so that updateLoginState keeps touches blocked on the
     * scroll view while collapsed.
     */
    private boolean scrollEnabled = true;
    private AccountGridFragment gridFragment;
    private AccountEarnsFragment earnsFragment;
    /**
     * Stops requestSummary from starting overlapping summary requests. The swipe listener reads it
     * too.
     */
    private boolean loading = false;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    public void setHost(com.obveren.finance.fragment.lianlian.AccountFragment host) {
        this.host = host;
    }

    @Action(value = 1006)
    public void scrollToTop() {
        // Posted so the scroll runs on the UI thread after any pending layout pass.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Action(value = 1007)
    public void scrollToSummary() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Uses countLayout's height as the offset, the same snap point that the action-up
                // handler scrolls to.
                scrollView.scrollTo(0, countLayout.getHeight());
            }
        });
    }

    @Action(value = 1010)
    public void showAmounts() {
        UserPrefs.setAmountVisible(true);
        renderAmounts(UserPrefs.isAmountVisible());
        // Set here as well because renderAmounts returns before touching the icon when no summary
        // has been shown yet.
        visibilityToggle.setImageResource(R.drawable.finance_account_show_amount);
    }


    @Action(value = 1011)
    public void hideAmounts() {
        UserPrefs.setAmountVisible(false);
        renderAmounts(UserPrefs.isAmountVisible());
        visibilityToggle.setImageResource(R.drawable.finance_account_hide_amount);
    }

    @Override
    public void onCreateSafe(@Nullable Bundle bundle) throws Throwable {
        super.onCreateSafe(bundle);
        // Pairs with unregister in onDestroySafe. This registration is what lets the @Action
        // methods receive their numbered events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The layout is inflated and initViews runs only once, so the listeners and the grid
        // fragment are not set up twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_main_new_account, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes on becoming visible only when already resumed. If the fragment resumes later,
        // onResumeSafe does the refresh, so the views from initViews exist either way.
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    @Override
    protected void initViews(View parentView) {

        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running, requestSummary would return early and never clear
                // the spinner, so the spinner is stopped here instead.
                if (!loading) {
                    refresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        visibilityToggle = (ImageView) findView(R.id.iv_toggle_visibility);
        countLayout = findView(R.id.account_layout_count);
        countText = (TextView) findView(R.id.account_count);
        balanceText = (TextView) findView(R.id.tv_account_balance);
        expandIcon = (ImageView) findView(R.id.iv_expand);
        simpleInfoView = findView(R.id.account_simple_infos);
        topLayer = (ViewGroup) findView(R.id.topLayer);
        accountLayout = (LinearLayout) findView(R.id.ll_account);
        scrollView = (AccountNestedScrollView) findView(R.id.scrollview);
        scrollView.setActionUpListener(new AccountNestedScrollView.OnActionUpListener() {
            @Override
            public void onActionUp() {
                // Snaps after the finger lifts, comparing scrollY with countLayout's height h.
                // With h = 400, a scrollY of 150 (below 200) snaps to 0 and posts 1004, a scrollY
                // of 250 snaps to 400 and posts 1005, and a scrollY of 400 or more is left where
                // it is.
                if (scrollView.getScrollY() < countLayout.getHeight() / 2) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, 0);
                            //滑动到资产统计
                            EventBus.getDefault().post(1004);
                        }
                    });
                } else if (scrollView.getScrollY() < countLayout.getHeight()) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, countLayout.getHeight());
                            //滑动到收益统计
                            EventBus.getDefault().post(1005);
                        }
                    });
                }
            }
        });
        // The layout must give iv_expand an AnimationDrawable, or this cast fails.
        AnimationDrawable drawable = (AnimationDrawable) expandIcon.getDrawable();
        drawable.start();
        setClickListener(this, new
                View[]{expandIcon});
        setClickListener(this, new int[]{R.id.account_detail_withdraw,
                R.id.account_detail_recharge, R.id.iv_collapse,R.id.iv_toggle_visibility});

        // Created before any summary can be rendered, since renderAmounts calls
        // detailHolder.bindModel without a null check.
        detailHolder = new DetailHolder(parentView);
        addGridFragment();
    }

    private void addGridFragment() {
        // refresh forwards to the grid only after this has run, because of its own null check.
        if (gridFragment == null) {
            gridFragment = AccountGridFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.grid_container, gridFragment).commit();
        }
    }

    private void updateEarnsFragment() {
        // The first call adds the earnings fragment, which loads its own data when its view is
        // built. Later calls only ask it to refresh, so the data is not loaded twice at creation.
        if (earnsFragment == null) {
            earnsFragment = AccountEarnsFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.accountEarns, earnsFragment).commit();
        } else {
            earnsFragment.refresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Order matters here. requestSummary turns the spinner on even for a logged-out user, and
     * updateLoginState, which runs last, turns it off again in that case.
     */
    public void refresh() {
        loadCachedSummary();
        requestSummary();
        if (gridFragment != null)
            gridFragment.refresh();
        updateLoginState();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Umeng page tracking, paired with onPageEnd in onPauseSafe.
        MobclickAgent.onPageStart(getClass().getName());
        refresh();
    }


    @Override
    public void onPauseSafe() throws Throwable {
        super.onPauseSafe();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public boolean onBackpressed() {
        // While expanded, the back press is left to default handling. When collapsed, the host
        // refreshes its content and the press is reported as consumed.
        if (expanded) {
            return false;
        } else {
            host.refreshContent();
            return true;
        }
    }

    private void loadCachedSummary() {
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object result) {
                showCached((FinancialBjcgAccountSummaryModel) result);
            }

            public void showCached(FinancialBjcgAccountSummaryModel info) {
                // Cached amounts are shown only while logged in. Otherwise count and balance are
                // hidden, so a logged-out user does not see amounts cached earlier.
                if (info != null && UserPrefs.isUserLoggedIn()) {
                    showSummary(info);
                } else {
                    setInvisiable(countText, balanceText);
                }
            }
        }, "FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET");
    }

    public void requestSummary() {
        if (loading) {
            return;
        }

        // The spinner is turned on even when no request follows. A logged-out refresh relies on
        // updateLoginState to stop it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Logged out, no request is made and loading stays false.
        if (UserPrefs.isUserLoggedIn()) {
            loading = true;
            run(InvestApi.getAccountSummary(), new HttpCallback<FinancialBjcgAccountSummaryModel>() {
                @Override
                public void onSuccess(FinancialBjcgAccountSummaryModel result) {
                    // Both callbacks stop the spinner and clear loading. A null result leaves the
                    // previous display in place.
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    if (result != null) {
                        showSummary(result);
                    }
                }

                public boolean shouldSkip(String code) {
                    loading = false;
                    return true;
                }

                @Override
                public void onError(ServerResultCode code, String message) {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    // A login error or a lost login reruns the cache load, which now takes its
                    // logged-out branch and hides count and balance.
                    if (ServerResultCode.NEED_LOGIN.equals(code) || !UserPrefs.isUserLoggedIn()) {
                        loadCachedSummary();
                    }
                }
            });
        }
    }

    /**
     * Returning true from onTouch consumes every touch so the scroll view cannot be dragged, while
     * false lets touches through. When logged in, the choice follows scrollEnabled. When logged
     * out, touches are always blocked, the earnings area is hidden, the spinner is stopped and the
     * host is told.
     */
    private void updateLoginState() {
        if (UserPrefs.isUserLoggedIn()) {
            setVisiable(R.id.accountEarns);
            updateEarnsFragment();
            if (scrollEnabled) {
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            } else {
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        } else {
            setInvisiable(R.id.accountEarns);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            refreshLayout.setRefreshing(false);
            host.updateLoginState();
        }
    }

    /**
     * Puts the view into the same locked state as the logged-out branch of updateLoginState, but
     * without notifying the host.
     */
    public void lockScroll() {
        setInvisiable(R.id.accountEarns);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        refreshLayout.setRefreshing(false);
    }

    private FinancialBjcgAccountSummaryModel summaryModel;

    /**
     * summaryModel must be set before rendering, because renderAmounts does nothing while it is
     * null. The summary is then saved under the key that loadCachedSummary reads, and any
     * exception is logged rather than thrown.
     */
    private void showSummary(FinancialBjcgAccountSummaryModel data) {
        try {
            summaryModel = data;
            setVisiable(countText, balanceText);
            toggleAmountVisibility(false);
            DataCache.save("FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET", data);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A user action flips the stored preference, posts 1008 when amounts become visible or 1009
     * when they become hidden, and renders the new state. Otherwise the stored preference is
     * rendered unchanged.
     */
    private void toggleAmountVisibility(boolean userAction) {
        if (userAction) {
            boolean newState = !UserPrefs.isAmountVisible();
            UserPrefs.setAmountVisible(newState);
            if (newState) {
                EventBus.getDefault().post(1008);
            } else {
                EventBus.getDefault().post(1009);
            }
            renderAmounts(newState);
        } else {
            renderAmounts(UserPrefs.isAmountVisible());
        }

    }

    /**
     * Holds the four detail amount views, looked up once. bindModel reads the visibility
     * preference itself instead of taking it as an argument.
     */
    class DetailHolder {
        private TextView balanceText;
        private TextView investingText;
        private TextView interestText;
        private TextView freezeText;

        DetailHolder(View rootView) {
            balanceText = (TextView) rootView.findViewById(R.id.account_detail_balance);
            investingText = (TextView) rootView.findViewById(R.id.account_detail_investing);
            interestText = (TextView) rootView.findViewById(R.id.account_detail_interest);
            freezeText = (TextView) rootView.findViewById(R.id.account_detail_freeze);
        }

        void bindModel(FinancialBjcgAccountSummaryModel data) {
            if (UserPrefs.isAmountVisible()) {
                balanceText.setText(NumberFormats.formatBoxedDouble(Double.valueOf(data.balance)));
                investingText.setText(NumberFormats.formatBoxedDouble(Double.valueOf(data.investmentMoney)));
                interestText.setText(NumberFormats.formatBoxedDouble(Double.valueOf(data.dueInProfit)));
                freezeText.setText(NumberFormats.formatBoxedDouble(Double.valueOf(data.frozen)));
            } else {
                balanceText.setText("****");
                investingText.setText("****");
                interestText.setText("****");
                freezeText.setText("****");
            }
        }
    }

    private DetailHolder detailHolder;

    /**
     * Does nothing until a summary has been shown. Count, balance and the toggle icon follow the
     * visible argument, while the detail rows follow the stored preference through bindModel.
     */
    public void renderAmounts(boolean visible) {
        if (summaryModel == null) {
            return;
        }
        if (visible) {
            countText.setText(NumberFormats.formatBoxedDouble(Double.valueOf(summaryModel.totalAssets)));
            balanceText.setText(NumberFormats.formatBoxedDouble(Double.valueOf(summaryModel.balance)));
            visibilityToggle.setImageResource(R.drawable.finance_account_show_amount);
        } else {
            countText.setText("****");
            balanceText.setText("****");
            visibilityToggle.setImageResource(R.drawable.finance_account_hide_amount);
        }
        detailHolder.bindModel(summaryModel);
    }

    @Override
    public void onClickSafe(View v) {
        try {
            // When getNetworkType returns -1, every click stops here after a toast. With a
            // network, a logged-out user is sent to login whatever was clicked.
            if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                ToastUtils2.show("");
                return;
            }
            int id = v.getId();
            if (!UserPrefs.isUserLoggedIn()) {
                LoginNavigator.toLogin((Context) getActivity());
            } else if (id == R.id.iv_expand) {
                updateTips();
                host.hideAmounts();
            } else if (id == R.id.iv_collapse) {
                host.refreshContent();
            } else if (id == R.id.account_detail_withdraw) {
                startWithdraw();
            } else if (id == R.id.account_detail_recharge) {
                startRecharge();
            } else if (id == R.id.iv_toggle_visibility) {
                toggleAmountVisibility(true);
            }
        } catch (Exception e) {
            // Exceptions are swallowed. Only in test mode are they written to a file and announced
            // with a toast.
            if (AppPrefs.isTestMode()) {
                Logger.writeToFile(e, "AccountLianlianFragment", getContext());
                ToastUtils2.show("捕捉到页面异常,请联系开发人员");
            }
        }
    }

    // 23:55 至次日 6:00 之间显示提示
    public void updateTips() {
        // For example, 23:54 hides the tip, 23:55 and 05:59 show it, and 06:00 hides it again.
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        if ((hours == 23 && minutes >= 55) || (hours < 6)) {
            setVisiable(R.id.tv_tips);
        } else {
            setInvisiable(R.id.tv_tips);
        }
    }

    private void startRecharge() {
        // The loading dialog is shown before the custody check, and the same instance goes both to
        // proceedWithAuth and to the page opener in the runnable.
        final LoadingDialog2 progressDialog = new LoadingDialog2(getActivity());
        progressDialog.show();
        CustodyFlowUtils.proceedWithAuth("3", false, false, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                CustodyFlowUtils.openRechargeLimitPage(progressDialog, AccountFragment.this, AccountFragment.this.getActivity());
            }
        }, progressDialog, this, getActivity());
    }

    private void startWithdraw() {
        // Differs from startRecharge only in the action code, the third proceedWithAuth argument
        // and the page opened afterwards.
        final LoadingDialog2 progressDialog = new LoadingDialog2(getActivity());
        progressDialog.show();
        CustodyFlowUtils.proceedWithAuth("4", false, true, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                CustodyFlowUtils.openAccountSummaryPage(progressDialog, AccountFragment.this, AccountFragment.this.getActivity());
            }
        }, progressDialog, this, getActivity());
    }

    /**
     * 展开账户数据动画效果
     */
    public void expand() {
        scrollEnabled = true;
        // expandIcon's enabled state doubles as the collapsed marker. collapse disables it, so
        // expand animates only after a collapse, and repeated calls do nothing.
        if (!expandIcon.isEnabled()) {
            expandIcon.setEnabled(true);
            setVisiable(simpleInfoView, expandIcon);
            // countLayout slides back from a quarter of its height. With a measured height of 400,
            // its scrollY animates from -100 to 0.
            ObjectAnimator first = ObjectAnimator.ofInt(countLayout, "scrollY", -countLayout.getMeasuredHeight() / 4, 0).setDuration(ANIMATION_DURATION);
            int topLayerHeight = topLayer.getTop();
            View scrollHolder = (View) topLayer.getParent().getParent();
            // maxScrollY is minus the space left below the account layout. With a holder height of
            // 1200, a topLayer top of 200 and an account layout height of 300, it is -(1200 - 200
            // - 300) = -700, and topLayer's scrollY runs from -700 to 0. topLayer's grandparent
            // must be a View.
            int maxScrollY = -(scrollHolder.getHeight() - topLayerHeight - accountLayout.getHeight());
            ObjectAnimator anim = ObjectAnimator.ofInt(topLayer, "scrollY", maxScrollY, 0).setDuration(ANIMATION_DURATION);
            first.start();
            anim.start();
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            expanded = true;
        }
    }

    /**
     * 收起账户数据动画效果
     */
    public void collapse() {
        scrollEnabled = false;
        // Jumps to the top first so that the collapse animation starts from an unscrolled view.
        scrollView.fullScroll(View.FOCUS_UP);
        expandIcon.setEnabled(false);
        setGone(simpleInfoView, expandIcon);
        // The reverse of expand: countLayout goes from 0 to minus a quarter of its height, and
        // topLayer goes from 0 to maxScrollY, computed the same way.
        ObjectAnimator first = ObjectAnimator.ofInt(countLayout, "scrollY", 0, -countLayout.getMeasuredHeight() / 4).setDuration(ANIMATION_DURATION);

        int topLayerHeight = topLayer.getTop();
        View scrollHolder = (View) topLayer.getParent().getParent();
        int maxScrollY = -(scrollHolder.getHeight() - topLayerHeight - accountLayout.getHeight());

        ObjectAnimator anim = ObjectAnimator.ofInt(topLayer, "scrollY", 0, maxScrollY);
        first.start();
        anim.start();
        // Touches stay blocked until expand lets them through again.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        expanded = false;
    }
}
