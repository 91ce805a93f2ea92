/*
 * Builds the account page as a pager of one or two child pages: the third-party account page, plus
 * a Beijing bank account page when the showBjcg argument is true. Swiping from the first to the
 * second page blends the background and invest text from one colour to another. Three shared flags
 * decide which action views show: firstTabActive (current page), hidden (amounts collapsed by
 * hideAmounts until refreshContent) and account (the last survey model). onResumeSafe refreshes
 * content, login state and the survey link. The fragment registers on the event bus in
 * onCreateSafe and unregisters in onDestroySafe, and refreshContent is tagged as action 1013 for
 * it.
 */
package com.obveren.finance.fragment.lianlian;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.RebidStatusModel;
import com.obveren.finance.api.model.SubscribeLinkModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.obveren.finance.widget.AccountViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的账户页
 */
public class AccountFragment extends AutoRefreshFragment {

    /**
     * Delay in milliseconds before refreshContent runs after the toggle or back button is tapped.
     */
    public static final int MAX_SCROLL_DELAY = 300;
    private AccountViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Colour on the first page; blended towards highlightColor while swiping to the second page.
     */
    private int normalColor = Color.parseColor("#27a1e5");
    private int highlightColor = Color.parseColor("#11c4b2");
    private View rootContent;

    /**
     * Decides whether the pager has a second page; set from arguments in initViews and false when
     * none were given.
     */
    private boolean showBjcg = false;

    public static final String SHOW_BJCG_EXTRA = "showBjcg";

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * Used by AccountActivity; newInstance leaves the arguments null, which keeps showBjcg false.
     */
    public static AccountFragment newInstanceShowingBjcg(boolean showBjcg) {
        AccountFragment f = new AccountFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_BJCG_EXTRA, showBjcg);
        f.setArguments(bundle);
        return f;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView survives view re-creation, so the layout is inflated and initViews runs only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_main_account, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        viewPager = (AccountViewPager) f(R.id.viewPager);
        tabLayout = (TabLayout) f(R.id.account_tabLayout);
        rootContent = f(R.id.fragment_root);
        investText = (TextView) f(R.id.investTxt);

        // Read before the adapter is set, because getCount and getItem depend on it.
        if (getArguments() != null) {
            showBjcg = getArguments().getBoolean(SHOW_BJCG_EXTRA);
        }

        setClickListener(this,
                R.id.iv_toggle_visibility, // 切换资产可见性
                R.id.iv_icon, // 返回键
                R.id.click_to_login, // 未登录用户点击按钮去登录界面
                R.id.click_to_invest, // 点击按钮去投资
                R.id.rebid_hintTxt, // 开启复投按钮
                R.id.financialAccountQueSurvey); // 问卷跳转链接

        thirdPartyPage.setListener(this);
        bjPage.setHost(this);
        // getItem hands back the two page instances created with the fields, so each page keeps
        // its state; with showBjcg false the count is 1 and every position maps to the third-party
        // page.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (showBjcg) {
                    if (position == 0) {
                        return thirdPartyPage;
                    } else {
                        return bjPage;
                    }
                } else {
                    return thirdPartyPage;
                }
            }

            @Override
            public int getCount() {
                return showBjcg ? 2 : 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (showBjcg) {
                    if (position == 0) {
                        return "第三方账户";
                    } else {
                        return "北京银行账户";
                    }
                }
                return "第三方账户";
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        rootContent.setBackgroundColor(normalColor);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 0 means the pager sits between page 0 and page 1, so positionOffset
                // from 0 to 1 blends normalColor into highlightColor; at 0.5 the colour is
                // halfway. Any later position uses highlightColor outright, on the content, its
                // parent and the invest text.
                if (position == 0) {
                    int newColor = (int) argbEvaluator.evaluate(positionOffset, normalColor, highlightColor);
                    rootContent.setBackgroundColor(newColor);
                    ((View) rootContent.getParent()).setBackgroundColor(newColor);
                    investText.setTextColor(newColor);
                } else {
                    rootContent.setBackgroundColor(highlightColor);
                    ((View) rootContent.getParent()).setBackgroundColor(highlightColor);
                    investText.setTextColor(highlightColor);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // firstTabActive picks the invest button target and whether the rebid hint may
                // show; leaving the first page hides the hint at once.
                if (position == 0) {
                    firstTabActive = true;
                    thirdPartyPage.updateTipsVisibility();
                } else {
                    firstTabActive = false;
                    setGone(R.id.rebid_hintTxt);
                    bjPage.updateTips();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        MobclickAgent.onPageStart(this.getClass().getName());
        refreshIfStale();

        updateLoginState();  // 更新登录状态至最新
        requestSurvey();    // 检查更新问卷状态
    }

    @Override
    public void onPauseSafe() throws Throwable {
        super.onPauseSafe();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClickSafe(View v) {
        int viewId = v.getId();
        // Opens the detail screen, then refreshContent runs MAX_SCROLL_DELAY ms later on a new
        // Handler.
        if (viewId == R.id.iv_toggle_visibility) {
            ActivityNavigator.openAccountDetail(getActivity());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshContent();  // 更新界面文本状态与当前用户设置保持一致
                }
            }, MAX_SCROLL_DELAY);
        } else if (viewId == R.id.iv_icon) {
            getActivity().finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshContent();    // 更新界面文本状态与当前用户设置保持一致
                }
            }, MAX_SCROLL_DELAY);
        } else if (viewId == R.id.click_to_login) {
            LoginNavigator.start((Context) getActivity());
        } else if (viewId == R.id.click_to_invest) {
            // On the first page a finance channel route opens; on the second page the custody flow
            // handles action "2".
            if (firstTabActive) {
                UrlRouter.open(getActivity(), "taihe://to_finance_channel?type=2");
            } else {
                CustodyFlowUtils.handleAction("2", getActivity(), true);
            }
        } else if (viewId == R.id.rebid_hintTxt) {
            // Marking the user as checked keeps the rebid hint hidden afterwards, since
            // refreshContent and checkRebidHint both test this flag.
            UserPrefs.setUserChecked(true);
            FragmentHostActivity.startFragment(getActivity(), AutoBidFragment.newInstance());
        } else if (viewId == R.id.financialAccountQueSurvey) {
            if (!UserPrefs.isUserLoggedIn()) {
                LoginNavigator.start((Context) getActivity());
            } else {
                // account comes from requestSurvey; until that response arrives, or if it has no
                // url, the tap does nothing.
                if (account != null && !TextUtils.isEmpty(account.url)) {
                    UrlRouter.open(getActivity(), account.url);
                }
            }
        }
    }

    /**
     * Setting hidden makes updateLoginState, checkRebidHint and requestSurvey keep these views
     * gone until refreshContent clears it.
     */
    public void hideAmounts() {
        hidden = true;
        thirdPartyPage.collapse();
        bjPage.collapse();
        setGone(R.id.click_to_invest, R.id.rebid_hintTxt, R.id.financialAccountQueSurvey);
    }

    private boolean firstTabActive = true;

    /**
     * Undoes hideAmounts: clears hidden, expands both pages and re-shows the invest button; the
     * survey link returns only if the last survey model had frequency 0 and a title, and the rebid
     * hint is fetched again only when the user hasn't checked it and the first page is active.
     */
    @Action(value = 1013)
    public void refreshContent() {
        try {
            hidden = false;
            thirdPartyPage.expand();
            bjPage.expand();
            setVisiable(R.id.click_to_invest);
            if (account != null && account.frequency == 0 && !TextUtils.isEmpty(account.title)) {
                setVisiable(R.id.financialAccountQueSurvey);
            }
            if (UserPrefs.isUserChecked()) {
                setGone(R.id.rebid_hintTxt);
            } else {
                if (firstTabActive) {
                    checkRebidHint();
                } else {
                    setGone(R.id.rebid_hintTxt);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void updateLoginState() {
        try {
            // Logged in: the pager can swipe and the tabs show, while the invest button follows
            // hidden.
            if (UserPrefs.isUserLoggedIn()) {
                viewPager.setScrollable(true);
                setGone(R.id.click_to_login);
                setVisiable(R.id.top_tap_layout);
                if (hidden) {
                    setGone(R.id.click_to_invest);
                } else {
                    setVisiable(R.id.click_to_invest);
                }
            } else {
                // Logged out: the pager returns to page 0 and is locked, only the login button
                // shows, and both child pages stop scrolling.
                viewPager.setScrollable(false);
                viewPager.setCurrentItem(0);

                setVisiable(R.id.click_to_login);
                setGone(R.id.click_to_invest, R.id.rebid_hintTxt, R.id.top_tap_layout);

                thirdPartyPage.disableScroll();
                bjPage.lockScroll();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    private boolean hidden = false;

    public void checkRebidHint() {
        // The page can change while the request is in flight, so the response checks
        // firstTabActive again. The hint shows only when baseRebidStatus isn't "1", the user
        // hasn't checked it and amounts aren't hidden; a null model leaves the hint as it was, and
        // any failure hides it.
        run(FinanceApi.getBaseRebidStatus(), new HttpCallback<RebidStatusModel>() {
            @Override
            public void onSuccess(RebidStatusModel rebidInfoModel) {
                if (!firstTabActive) {
                    setGone(R.id.rebid_hintTxt);
                } else {
                    if (rebidInfoModel != null) {
                        if (rebidInfoModel.baseRebidStatus.equals("1")) {
                            setGone(R.id.rebid_hintTxt);
                        } else {
                            if (UserPrefs.isUserChecked()) {
                                setGone(R.id.rebid_hintTxt);
                            } else if (hidden) {
                                setGone(R.id.rebid_hintTxt);
                            } else {
                                setVisiable(R.id.rebid_hintTxt);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                setGone(R.id.rebid_hintTxt);
            }
        });
    }

    private AccountLianlianFragment thirdPartyPage = AccountLianlianFragment.newInstance();

    private com.obveren.finance.fragment.cunguan.beijing.invest.AccountFragment bjPage = com.obveren.finance.fragment.cunguan.beijing.invest.AccountFragment.newInstance();

    private TextView investText;

    private boolean surveyLoading = false;
    private SubscribeLinkModel account;

    /**
     * 检查问卷状态
     */
    private void requestSurvey() {
        // Logged-out users never see the survey link and no request is sent.
        if (!UserPrefs.isUserLoggedIn()) {
            setGone(R.id.financialAccountQueSurvey);
            return;
        }
        // Drops calls made while a request is pending, such as a second onResume; both callbacks
        // clear the flag.
        if (surveyLoading) {
            return;
        }
        surveyLoading = true;
        run(FinanceApi.getQuestionSurveyFrequency(), new HttpCallback<SubscribeLinkModel>() {
            @Override
            public void onSuccess(SubscribeLinkModel subscribeLinkModel) {
                surveyLoading = false;

                // Stored even when amounts are hidden, so refreshContent can show the link later
                // from this model.
                account = subscribeLinkModel;
                if (hidden) {
                    setGone(R.id.financialAccountQueSurvey);
                    return;
                }
                if (subscribeLinkModel != null) {
                    if (subscribeLinkModel.frequency == 0 && !TextUtils.isEmpty(subscribeLinkModel.title)) {
                        setText(R.id.financialAccountQueSurvey, subscribeLinkModel.title);
                        setVisiable(R.id.financialAccountQueSurvey);
                    } else {
                        setGone(R.id.financialAccountQueSurvey);
                    }
                } else {
                    setGone(R.id.financialAccountQueSurvey);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errMsg) {
                surveyLoading = false;
                // Only a need-login result hides the link; other failures leave its visibility
                // unchanged.
                if (ServerResultCode.NEED_LOGIN.equals(resultCode)) {
                    setGone(R.id.financialAccountQueSurvey);
                }
            }
        });
    }
}
