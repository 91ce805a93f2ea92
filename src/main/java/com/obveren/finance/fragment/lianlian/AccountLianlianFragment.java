/*
 * Hosts the account screen: a balance card at the top, with the grid, earnings and investment-list
 * child fragments below it inside a nested scroll view. refresh() first binds the account info
 * cached under a DataCache key, then requests fresh info, and each successful bind writes the
 * result back to that cache. Amounts are drawn either as numbers or masked as "****", depending on
 * UserPrefs.isAmountVisible(). The fragment registers with the app EventBus from onCreateSafe to
 * onDestroySafe, and its @Action methods scroll the page or switch amount visibility. expand() and
 * collapse() animate the top layers and swap a touch listener that either lets the scroll view
 * scroll or blocks it.
 */
package com.obveren.finance.fragment.lianlian;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.obveren.finance.api.AccountInfoApi;
import com.obveren.finance.api.model.AccountInfoModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.utils.NumberFormats;
import com.obveren.finance.widget.AccountNestedScrollView;
import com.obveren.finance.widget.LoadingDialog2;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 连连账户页面的主容器Fragment。
 * 包含可滚动区域，顶部是账户余额卡片，下方是网格操作面板、收益预览和投资列表。
 */
public class AccountLianlianFragment extends AutoRefreshFragment {
    /**
     * Duration, in milliseconds, of the expand and collapse animations.
     */
    public static final int SCROLL_ANIM_DURATION = 300;

    /**
     * Balance card. Its height is the scroll offset that scrollToInvest jumps to and that the
     * release-snap logic measures against.
     */
    private View layoutCount;
    private TextView accountCountText;
    private ImageView visibilityIcon;
    private TextView equHoldText;
    private TextView balanceText;
    private ImageView expandIcon;
    private View simpleInfoView;
    private ViewGroup topLayer;
    private LinearLayout accountLayout;
    private SwipeRefreshLayout refreshLayout;
    private AccountNestedScrollView scrollView;
    private FrameLayout investContainer;

    /**
     * Parent fragment. It receives refreshContent, hideAmounts, updateLoginState and
     * checkRebidHint calls.
     */
    private AccountFragment listener;
    private DetailViews detailViews;
    /**
     * Last bound account. renderAmounts reads it directly, so it must be set before amounts are
     * rendered visibly.
     */
    private AccountInfoModel accountModel;
    private AccountGridFragment gridFragment;
    private EarnsFragment earnsFragment;
    private DistributionFragment investFragment;
    /**
     * True while an account request is in flight. It makes requestAccountInfo return early and
     * makes pull-to-refresh stop its spinner instead of starting a second request.
     */
    private boolean loading = false;
    /**
     * Set to false by collapse() and to true by expand(). onBackpressed consults it to decide
     * whether to consume the back press.
     */
    private boolean expanded = true;
    /**
     * Decides whether updateVisibilityByLogin installs a pass-through touch listener or a blocking
     * one for a logged-in user.
     */
    private boolean scrollEnabled = true;
    /**
     * While true, the next scroll that brings the investment container into view rebuilds the
     * investment list. It starts true and pull-to-refresh sets it again.
     */
    private boolean needRefresh = true;

    public static AccountLianlianFragment newInstance() {
        return new AccountLianlianFragment();
    }

    public void setListener(AccountFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Registration here pairs with the unregister call in onDestroySafe, so the @Action
        // methods only receive events between those two calls.
        EventBus.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_main_new_account_lianlian, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The isResumed check skips refreshes before the fragment is resumed, because onResumeSafe
        // refreshes by itself once it is.
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Handler for action 1004. Posting the scroll defers it until after any pending layout pass.
     */
    @Action(value = 1004)
    public void scrollToTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Action(value = 1005)
    public void scrollToInvest() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Scrolling by the card's height brings the content below the card to the top of
                // the screen.
                scrollView.scrollTo(0, layoutCount.getHeight());
            }
        });
    }

    @Action(value = 1008)
    public void showAmounts() {
        // The preference is written first because DetailViews.bind reads UserPrefs itself, not the
        // argument passed to renderAmounts.
        UserPrefs.setAmountVisible(true);
        renderAmounts(UserPrefs.isAmountVisible());
        visibilityIcon.setImageResource(R.drawable.finance_account_show_amount);
    }

    @Action(value = 1009)
    public void hideAmounts() {
        UserPrefs.setAmountVisible(false);
        renderAmounts(UserPrefs.isAmountVisible());
        visibilityIcon.setImageResource(R.drawable.finance_account_hide_amount);
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refreshLayout);

        ViewUtils.applyColorScheme(refreshLayout);
        // A pull during an in-flight request is dropped and its spinner stopped. Otherwise
        // needRefresh is set again, so the investment list is rebuilt the next time it scrolls
        // into view.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    needRefresh = true;
                    refresh();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        visibilityIcon = (ImageView) findView(R.id.iv_toggle_visibility);
        layoutCount = findView(R.id.account_layout_count);
        accountCountText = (TextView) findView(R.id.account_count);
        equHoldText = (TextView) findView(R.id.tv_equ_hold);
        balanceText = (TextView) findView(R.id.tv_account_balance);
        expandIcon = (ImageView) findView(R.id.iv_expand);
        simpleInfoView = findView(R.id.account_simple_infos);
        topLayer = (ViewGroup) findView(R.id.topLayer);
        accountLayout = (LinearLayout) findView(R.id.ll_account);
        scrollView = (AccountNestedScrollView) findView(R.id.scrollview);
        investContainer = (FrameLayout) findView(R.id.accountInvest);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The check is posted so it runs after the scroll has been applied.
                // getLocalVisibleRect returns true once any part of the investment container is on
                // screen; the list is then replaced once and needRefresh is cleared, so further
                // scrolling does not recreate it.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect rect = new Rect();
                        scrollView.getHitRect(rect);
                        if (investContainer.getLocalVisibleRect(rect) && needRefresh) {
                            addInvestFragment();
                            needRefresh = false;
                        }
                    }
                });
            }
        });
        // Snaps the scroll position when the finger is lifted. With a card height of 400: a
        // release at scrollY 150 (below 200) snaps to 0 and posts 1006; a release at 300 (below
        // 400) snaps to 400 and posts 1007; a release at 450 is left where it is.
        scrollView.setActionUpListener(new AccountNestedScrollView.OnActionUpListener() {
            @Override
            public void onActionUp() {
                if (scrollView.getScrollY() < layoutCount.getHeight() / 2) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, 0);
                            EventBus.getInstance().post(1006);
                        }
                    });
                } else if (scrollView.getScrollY() < layoutCount.getHeight()) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, layoutCount.getHeight());
                            EventBus.getInstance().post(1007);
                        }
                    });
                }
            }
        });
        ((AnimationDrawable) expandIcon.getDrawable()).start();

        setClickListener(this,
                expandIcon);
        setClickListener(this,
                R.id.account_detail_withdraw,
                R.id.account_detail_recharge,
                R.id.iv_collapse,
                R.id.iv_toggle_visibility);

        // detailViews must exist before renderAmounts runs, because renderAmounts always ends by
        // binding it.
        detailViews = new DetailViews(view);
        addGridFragment();
    }

    /**
     * The null check keeps the grid from being added twice. AccountGridFragment reuses its own
     * rootView.
     */
    private void addGridFragment() {
        if (gridFragment == null) {
            gridFragment = AccountGridFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.grid_container, gridFragment).commit();
        }
    }

    /**
     * On the first call each child fragment is added; on later calls the existing one is
     * refreshed. This runs on every refresh while the user is logged in.
     */
    private void showEarnsAndInvest() {
        if (earnsFragment == null) {
            earnsFragment = EarnsFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.accountEarns, earnsFragment).commit();
        } else {
            earnsFragment.refresh();
        }
        if (investFragment == null) {
            investFragment = DistributionFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.accountInvest, investFragment).commit();
        } else {
            investFragment.refresh();
        }
    }

    /**
     * This uses replace, not add, so whatever list fragment is in the container is swapped for a
     * new instance, and investFragment now points to that instance.
     */
    private void addInvestFragment() {
        investFragment = DistributionFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.accountInvest, investFragment).commit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Page-start tracking here is paired with the page-end call in onPauseSafe.
        MobclickAgent.onPageStart(getClass().getName());

        // The whole page refreshes on every resume, including returns from screens opened from the
        // grid.
        refresh();
    }

    @Override
    public void onPauseSafe() throws Throwable {
        super.onPauseSafe();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    /**
     * 折叠状态下按返回键时通知父页面，并返回true表示事件已消费。
     */
    @Override
    public boolean onBackpressed() {
        // While the panel is collapsed, back does what the collapse button does: it asks the
        // parent to refresh its content. Returning true marks the press as handled.
        if (!expanded) {
            listener.refreshContent();
            return true;
        }
        return false;
    }

    /**
     * 刷新整个页面。
     */
    public void refresh() {
        // Cached values are bound first so the last known numbers show at once, and then the
        // network request replaces them. Login-dependent visibility is applied last.
        loadAccountInfoFromCache();
        requestAccountInfo();
        if (listener != null)
            listener.checkRebidHint();
        if (gridFragment != null) {
            gridFragment.refreshNewCardIndicator();
        }
        updateVisibilityByLogin();
    }

    private void loadAccountInfoFromCache() {
        DataCache.load(new DataCache.DataCacheCallback() {
            @Override
            public void onResult(Object result) {
                // The cache may return null, for example before the first successful bind. That
                // case, and any logged-out state, hides the amount texts instead of binding.
                bindCached((AccountInfoModel) result);
            }

            public void bindCached(AccountInfoModel account) {
                if (account == null || !UserPrefs.isUserLoggedIn()) {
                    layoutCount.clearAnimation();
                    setInvisiable(accountCountText, balanceText, equHoldText);
                } else {
                    bindAccount(account);
                }
            }
        }, "ACCOUNT_LIANLIAN_FRAGMENT_ACCOUNT_INFO");
    }

    /**
     * 重新获取账户信息以刷新余额。
     */
    public void requestAccountInfo() {
        // Repeated refreshes while a request runs are ignored. The spinner is started even for a
        // logged-out user; updateVisibilityByLogin later stops it in that case.
        if (loading) {
            return;
        }

        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        if (UserPrefs.isUserLoggedIn()) {
            loading = true;
            run(AccountInfoApi.getAccountInfo(), new HttpCallback<AccountInfoModel>() {
                @Override
                public void onSuccess(AccountInfoModel account) {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    if (account != null) {
                        bindAccount(account);
                    }
                }

                // Clears loading so that an intercepted response does not block every later
                // refresh.
                public boolean onIntercept(String msg) {
                    loading = false;
                    return true;
                }

                @Override
                public void onError(ServerResultCode status, String msg) {
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    // Re-reads the cache. Because bindCached hides the amounts whenever the user
                    // is logged out, this clears the displayed balances after a session loss.
                    if (ServerResultCode.NEED_LOGIN.equals(status) || !UserPrefs.isUserLoggedIn()) {
                        loadAccountInfoFromCache();
                    }
                }
            });
        }
    }

    /**
     * A touch listener that returns true consumes every touch, so the scroll view cannot scroll;
     * returning false lets touches through. Logged-in users get scrolling according to
     * scrollEnabled. Logged-out users get the lower sections hidden, scrolling locked, the spinner
     * stopped and the parent told to update.
     */
    private void updateVisibilityByLogin() {
        if (UserPrefs.isUserLoggedIn()) {
            setVisiable(R.id.accountEarns, R.id.accountInvest);
            showEarnsAndInvest();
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
            setInvisiable(R.id.accountEarns, R.id.accountInvest);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            refreshLayout.setRefreshing(false);
            listener.updateLoginState();
        }
    }

    /**
     * Same locking as the logged-out branch of updateVisibilityByLogin, but without notifying the
     * parent.
     */
    public void disableScroll() {
        setInvisiable(R.id.accountEarns, R.id.accountInvest);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        refreshLayout.setRefreshing(false);
    }

    /**
     * accountModel is assigned before rendering because renderAmounts reads it. Caching comes
     * after rendering, so if rendering throws, the exception is logged and the account is not
     * cached.
     */
    private void bindAccount(AccountInfoModel account) {
        try {
            simpleInfoView.clearAnimation();

            accountModel = account;

            setVisiable(accountCountText, balanceText, equHoldText);
            toggleAmountVisibility(false);

            DataCache.put("ACCOUNT_LIANLIAN_FRAGMENT_ACCOUNT_INFO", account);
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    @Override
    public void onClickSafe(View v) {
        try {
            // Network, then login, are checked before any id is dispatched. Every button here
            // therefore needs a connection and a logged-in user.
            if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                ToastUtils2.showToast("");
            } else {
                int id = v.getId();
                if (!UserPrefs.isUserLoggedIn()) {
                    LoginNavigator.navigateToLogin((Context) getActivity());
                } else if (id == R.id.iv_expand) {
                    updateTipsVisibility();
                    listener.hideAmounts();
                } else if (id == R.id.iv_collapse) {
                    listener.refreshContent();
                } else if (id == R.id.account_detail_withdraw) {
                    onWithdraw();
                } else if (id == R.id.account_detail_recharge) {
                    AccountGate.ensureAuthenticated(null, false, true, false, new LoadingDialog2(getActivity()), getActivity(), this);
                } else if (id == R.id.iv_toggle_visibility) {
                    toggleAmountVisibility(true);
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed. Only in test mode are they written to a file and reported
            // with a toast.
            if (AppPrefs.isTestMode()) {
                Logger.writeToFile(e, "AccountLianlianFragment", getContext());
                ToastUtils2.showToast("捕捉到页面异常,请联系开发人员");
            }
        }
    }

    /**
     * 在23:55至次日6:00之间显示提示，其余时间隐藏。
     */
    public void updateTipsVisibility() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // For example, 23:54 hides the tip, 23:55 shows it, 05:59 shows it, and 06:00 hides it.
        if ((hour == 23 && minute >= 55) || hour < 6) {
            setVisiable(R.id.tv_tips);
        } else {
            setInvisiable(R.id.tv_tips);
        }
    }

    /**
     * With isButtonClick true, the stored preference is flipped, 1010 is posted when amounts
     * become visible or 1011 when they become hidden, and the result is rendered. With false, as
     * bindAccount calls it, the stored preference is rendered unchanged.
     */
    private void toggleAmountVisibility(boolean isButtonClick) {
        if (isButtonClick) {
            boolean isAmountVisible = UserPrefs.isAmountVisible();
            isAmountVisible = !isAmountVisible;
            UserPrefs.setAmountVisible(isAmountVisible);
            if (isAmountVisible) {
                EventBus.getInstance().post(1010);
            } else {
                EventBus.getInstance().post(1011);
            }
            renderAmounts(isAmountVisible);
        } else {
            boolean isAmountVisible = UserPrefs.isAmountVisible();
            renderAmounts(isAmountVisible);
        }
    }

    /**
     * The visible branch dereferences accountModel, so it relies on an account having been bound
     * first. detailViews.bind applies the same mask from the stored preference.
     */
    public void renderAmounts(boolean isAmountVisible) {
        if (isAmountVisible) {
            accountCountText.setText(NumberFormats.formatBoxedDouble(accountModel.totalAmount));
            balanceText.setText(NumberFormats.formatBoxedDouble(accountModel.balance));
            equHoldText.setText(NumberFormats.formatSafe(accountModel.equAmount));
            visibilityIcon.setImageResource(R.drawable.finance_account_show_amount);
        } else {
            accountCountText.setText("****");
            balanceText.setText("****");
            equHoldText.setText("****");
            visibilityIcon.setImageResource(R.drawable.finance_account_hide_amount);
        }
        detailViews.bind(accountModel);
    }

    /**
     * One dialog instance is shared by the authentication step and by the real-name check that the
     * runnable starts after it.
     */
    private void onWithdraw() {
        final LoadingDialog2 dialog = new com.obveren.finance.widget.LoadingDialog2(getActivity());
        AccountGate.ensureAuthenticated(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                AccountGate.ensureRealNameVerified(dialog, getActivity(), AccountLianlianFragment.this);
            }
        }, true, false, false, dialog, getActivity(), this);
    }

    /**
     * 设置面板为展开状态（显示完整内容）。
     */
    public void expand() {
        // scrollEnabled is set every time, but the animations and the unlock only run when the
        // icon is disabled, which collapse() does. That makes a second expand() call a no-op.
        scrollEnabled = true;
        if (!expandIcon.isEnabled()) {
            expandIcon.setEnabled(true);
            simpleInfoView.clearAnimation();
            setVisiable(simpleInfoView);
            ObjectAnimator layoutAnimator = ObjectAnimator.ofInt(layoutCount, "scrollY", -layoutCount.getMeasuredHeight() / 4, 0);
            layoutAnimator.setDuration(SCROLL_ANIM_DURATION).start();
            // Negative offset that moves topLayer's content down inside its grandparent. For
            // example, a grandparent height of 1200, topLayer top of 100 and accountLayout height
            // of 300 give -(1200 - 100 - 300) = -800, and the animation runs from -800 back to 0.
            int topTransY = -(((View) topLayer.getParent().getParent()).getHeight() - topLayer.getTop() - accountLayout.getHeight());
            ObjectAnimator topTranAnimator = ObjectAnimator.ofInt(topLayer, "scrollY", topTransY, 0);
            topTranAnimator.setDuration(SCROLL_ANIM_DURATION).start();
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
     * 设置面板为折叠状态（隐藏简要信息）。
     */
    public void collapse() {
        // Scrolls to the top before locking touches, and disables the expand icon so that the
        // guard in expand() lets the reverse animations run next time. The animations mirror
        // expand(): layoutCount goes from 0 to a quarter of its height negated, and topLayer goes
        // from 0 to the same negative offset.
        scrollEnabled = false;
        scrollView.fullScroll(View.FOCUS_UP);
        expandIcon.setEnabled(false);
        setGone(simpleInfoView);
        ObjectAnimator layoutAnimator = ObjectAnimator.ofInt(layoutCount, "scrollY", 0, -layoutCount.getMeasuredHeight() / 4);
        layoutAnimator.setDuration(SCROLL_ANIM_DURATION).start();
        int topTransY = -(((View) topLayer.getParent().getParent()).getHeight() - topLayer.getTop() - accountLayout.getHeight());
        ObjectAnimator topTranAnimator = ObjectAnimator.ofInt(topLayer, "scrollY", 0, topTransY);
        topTranAnimator.start();
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        expanded = false;
    }

    /**
     * 账户明细金额视图。
     */
    class DetailViews {
        private TextView balanceText;
        private TextView investingText;
        private TextView interestText;
        private TextView equText;
        private TextView freezeText;

        DetailViews(View root) {
            balanceText = (TextView) root.findViewById(R.id.account_detail_balance);
            investingText = (TextView) root.findViewById(R.id.account_detail_investing);
            interestText = (TextView) root.findViewById(R.id.account_detail_interest);
            equText = (TextView) root.findViewById(R.id.account_detail_equ);
            freezeText = (TextView) root.findViewById(R.id.account_detail_freeze);
        }

        void bind(AccountInfoModel account) {
            boolean isAmountVisible = UserPrefs.isAmountVisible();
            if(isAmountVisible) {
                if (account != null) {
                    balanceText.setText(NumberFormats.formatBoxedDouble(account.balance));
                    investingText.setText(NumberFormats.formatBoxedDouble(account.investingAmount));
                    interestText.setText(NumberFormats.formatBoxedDouble(account.interest));
                    equText.setText(NumberFormats.formatSafe(account.equAmount));
                    freezeText.setText(NumberFormats.formatSafe(account.freezeAmount));
                }
            }else {
                balanceText.setText("****");
                investingText.setText("****");
                interestText.setText("****");
                equText.setText("****");
                freezeText.setText("****");
            }
        }
    }

}
