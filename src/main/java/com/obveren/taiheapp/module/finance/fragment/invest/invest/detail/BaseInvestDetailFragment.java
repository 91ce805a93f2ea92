/*
 * Shows an investment product as two vertically scrolled pages: a summary page with an amount
 * input bar on top, and a child TabbedInvestDetailFragment below it. Subclasses supply the colours
 * (initColors), the request (loadData) and the confirm step (onPayDialogShow). onCreateViewSafe
 * inflates the layout once and wires every view in initViews4, and onResumeSafe then triggers
 * loadData. The first successful load should call loadSecondFragment, which attaches the second
 * page once. The scroll view's page and scroll-percent callbacks blend the title bar between the
 * two colour sets, while the edit-text watchers cap the typed amount at maxAmount and show payment
 * and income figures. Separately, a barrage loop keeps fetching recent investment records and
 * animating them until the fragment is destroyed.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;
import com.obveren.base.utils.BackIconUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.BarrageModel;
import com.obveren.taiheapp.repository.BarrageRepository;
import com.obveren.taiheapp.repository.CouponRepository;
import com.obveren.taiheapp.utils.BarrageAnimator;
import com.obveren.taiheapp.utils.DecimalInputFilter;
import com.obveren.base.widget.BaseJdNestedScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资详情界面
 */
public abstract class BaseInvestDetailFragment extends LockFragment {

    // 导航栏
    protected View titleView;
    protected TextView titleText;
    protected ImageView backButton;
    protected View titleLine;

    protected View contentView;
    protected View frgView;

    protected SwipeRefreshLayout refreshLayout;

    // loading界面
    protected LoadingHelper loadingView;

    // first frg
    protected InvestDetailTopView topView;

    // 已满标按钮
    protected Button alreadyFullButton;

    //现在尚未登录按钮
    protected Button loginButton;

    // 可点击外部消失的部分(输入框处于焦点时)
    protected View exitView;

    /**
     * Read from the fragment arguments in initViews4; subclasses may overwrite investId and
     * investType after that.
     */
    protected String investId;
    protected String investType;
    protected String loanInfoType;

    // 输入金额
    protected ClearEditText editText;
    /**
     * Shown and hidden together with the payment figures by the pay-amount watcher.
     */
    protected View lzTextView;
    // 投资按钮
    protected Button tenderButton;
    // 展示文字
    protected TextView showText;
    // 预计收益
    protected TextView expectText;

    // 首次加载数据
    protected boolean firstLoad = true;
    // 请求数据中
    protected boolean loading = false;

    // 第二页
    protected TabbedInvestDetailFragment secondFragment;

    // 是否投完
    protected boolean fullState = false;

    // 剩余可投资金额
    protected double availableAmount = 0d;
    // 最低投资金额
    protected double minInvestAmount = 0d;
    // 最大投资金额
    protected double maxAmount = 0d;

    // 收益率
    protected double rate = 0d;

    // 支付比例
    protected double payRatio = 0d;
    /**
     * Set in onDestroySafe and checked at the start of loadBarrage, so the self-rescheduling
     * barrage loop stops after destruction.
     */
    private boolean destroyed = false;

    // 颜色渐变
    protected int firstBgColor;
    /**
     * The first* values are applied while the summary page is shown and the second* values on the
     * detail page; onScrollPercent interpolates between each pair.
     */
    protected int secondBgColor;
    protected int firstTextColor;
    protected int secondTextColor;
    protected int accentColor;
    protected int blackColor;

    /**
     * Shared by both colour blends in onScrollPercent.
     */
    ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    private BaseJdNestedScrollView scrollView;

    private NestedScrollView topScrollView;
    // 是否已经下滑显示图文详情
    private boolean scrolledDown = false;

    public static final String ARG_INVEST_ID = "investId";
    public static final String ARG_FROM_TRC = "from_trc";
    public static final String ARG_INVEST_TYPE = "investType";
    public static final String ARG_LOAN_INFO_TYPE = "loanInfoType";

    /**
     * Rebuilt on every showBarrage call and handed to BarrageAnimator.
     */
    private List<String> barrageList = new ArrayList<>();

    /**
     * Implemented for both topView and secondFragment; onShow hides the keyboard and prompts, and
     * onHide on topView switches to the second page.
     */
    public interface PageSwitchListener {
        void onShow();// 显示

        void onHide();// 隐藏
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) throws Throwable {
        // rootView is kept across view re-creation, so inflation and view wiring happen only on
        // the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_first_detail, null);
            initViews4(rootView);
        }
        // Removes the cached root from this container if it is already a child there, so returning
        // it does not attach it a second time.
        if (container != null) {
            container.removeView(rootView);
        }

        return rootView;
    }

    protected void initViews4(View rootView) {
        Bundle args = getArguments();
        // Without arguments the method returns before any findView, leaving every view field null
        // for later calls.
        if (args == null) {
            return;
        }
        // contentView is the activity's content root; its background is tinted along with the
        // title bar so both change colour together.
        contentView = getActivity().findViewById(android.R.id.content);

        // 其他赋值
        investId = args.getString(ARG_INVEST_ID);
        investType = args.getString(ARG_INVEST_TYPE);
        loanInfoType = args.getString(ARG_LOAN_INFO_TYPE);
        // 加载中
        loadingView = LoadingHelper.create(findView(R.id.detail_loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadData();
            }
        });
        loadingView.showLoading();

        topScrollView = findView(R.id.topScrollView);

        // 整个页面
        frgView = findView(R.id.detail_frg);
        frgView.setOnClickListener(this);

        // 导航栏
        titleView = findView(R.id.detail_title_view);
        titleText = findView(R.id.detail_title_txt);
        titleLine = findView(R.id.detail_title_bottom_line);
        backButton = findView(R.id.detail_back);
        BackIconUtils.applyStyle(backButton);

        // 刷新
        refreshLayout = findView(R.id.detail_refresh);
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // 上下两页,上滑浏览下一页
        scrollView = findView(R.id.detail_jdScrollView);
        // Page 1 is the summary and page 2 the tabbed detail fragment; every page change first
        // hides the keyboard and the amount prompts.
        scrollView.setOnPageSelectedListener(new BaseJdNestedScrollView.OnPageSelectedListener() {
            private float scrollOffset;

            @Override
            public void onFirstPageSelected() {
                hideInputAndPrompts();
                applyFirstTopBarStyle();
                // Scrolls the summary back to its top only when it is scrolled and the user came
                // back from the second page, then clears the flag.
                if (topScrollView.getScrollY() > 0 && scrolledDown) {
                    topScrollView.smoothScrollTo(0, 0);
                }
                scrolledDown = false;
            }

            @Override
            public void onSecondPageSelected() {
                hideInputAndPrompts();

                applySecondTopBarStyle();
                scrolledDown = true;
            }

            // 颜色渐变
            @Override
            public void onScrollPercent(float offset) {
                titleLine.setVisibility(View.GONE);
                // ArgbEvaluator blends each channel linearly: offset 0 gives the first colour, 1
                // the second, and 0.5 the per-channel midpoint.
                int bgColor = (Integer) colorEvaluator.evaluate(offset, firstBgColor, secondBgColor);
                int textColor = (Integer) colorEvaluator.evaluate(offset, firstTextColor, secondTextColor);
                titleView.setBackgroundColor(bgColor);
                contentView.setBackgroundColor(bgColor);
                titleText.setTextColor(textColor);
                backButton.setColorFilter(textColor);
            }
        });
        // 顶部frg
        topView = findView(R.id.detail_first_frg);
        // Tapping through on the summary view (onHide) moves to the second page.
        topView.setOnFrgClickListener(new PageSwitchListener() {
            @Override
            public void onShow() {
                hideInputAndPrompts();
            }

            @Override
            public void onHide() {
                scrollView.scrollToSecondPage();
            }
        });

        // 按钮们
        alreadyFullButton = findView(R.id.detail_bottom_btn_alreadyFull);
        loginButton = findView(R.id.detail_bottom_btn_login);
        exitView = findView(R.id.detail_exit_view);
        editText = findView(R.id.detail_bottom_edit);
        lzTextView = findView(R.id.detail_bottom_txt_lz);
        tenderButton = findView(R.id.detail_bottom_btn_tender);
        showText = findView(R.id.detail_bottom_showTxt);
        expectText = findView(R.id.detail_bottom_des_txt_expect);

        // After the listeners are set, initViews4 finishes by starting the barrage loop.
        setClickListener(this, tenderButton, loginButton, backButton);

        // 加载弹幕
        loadBarrage();
    }

    // 初始化颜色
    protected abstract void initColors();

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        MobclickAgent.onPageStart(getClass().getName());
        hideInputAndPrompts();

        // Clears the in-flight flag before loading, so a request still marked as running does not
        // make a loadData that checks this flag return early.
        loading = false;
        // 加载数据
        loadData();
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 加载第二页的Frg页
     */
    protected void loadSecondFragment() {
        // Runs only on its first call: it switches to the first bar style, hides the loading view
        // and adds the child fragment, and later calls do nothing.
        if (firstLoad) {
            firstLoad = false;
            applyFirstTopBarStyle();
            loadingView.hide();
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            secondFragment = TabbedInvestDetailFragment.newInstance(investId, investType, loanInfoType);
            trans.add(R.id.detail_second_frg, secondFragment, secondFragment.getClass().getName());
            // commitAllowingStateLoss lets the add go through even if the host state has already
            // been saved when the response arrives.
            trans.commitAllowingStateLoss();

            secondFragment.setListener(new PageSwitchListener() {
                @Override
                public void onShow() {
                    hideInputAndPrompts();
                }

                @Override
                public void onHide() {
                }
            });
        }
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        destroyed = true;
    }

    @Override
    public void onClickSafe(View view) {
        // Every handled click first hides the keyboard and prompts, including clicks on the
        // whole-page view set up in initViews4.
        hideInputAndPrompts();
        switch (view.getId()) {
            case R.id.detail_back: // 退出
                getActivity().finish();
                break;
            case R.id.detail_bottom_btn_tender:
                ClickUtils.setClickableDelayed(view, 1000L);
                showPayDialog();
                break;
            case R.id.detail_bottom_btn_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
        }
    }

    /**
     * dialog显示时调用
     */
    protected abstract void onPayDialogShow(final LoadingDialog2 dialog);

    /**
     * 隐藏键盘与下面的数字
     */
    protected void hideInputAndPrompts() {
        hideInput();
        showText.setVisibility(View.GONE);
        expectText.setVisibility(View.GONE);
    }

    /**
     * Returns 0 for null, empty or unparsable input; for example "12a" throws, the error is
     * logged, and the return in finally yields the initial 0.
     */
    protected long parseLongSafe(String numString) {
        long temp = 0;
        try {
            if (!TextUtils.isEmpty(numString)) {
                temp = Long.parseLong(numString);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            return temp;
        }
    }

    /**
     * Wires the edit box's click, focus and filter behaviour; the prompt texts are visible only
     * while the box has focus or has just been clicked.
     */
    protected void initEditListeners() {
        // 恢复状态
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showText.setVisibility(View.VISIBLE);
                // Re-applies the current text to itself, and moveCursorToEnd then places the
                // cursor after the last character.
                editText.setText(editText.getText());
                moveCursorToEnd();
            }
        });
        // 处理焦点变化
        editText.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    showText.setVisibility(View.VISIBLE);
                    expectText.setVisibility(View.VISIBLE);
                } else {
                    showText.setVisibility(View.GONE);
                    expectText.setVisibility(View.GONE);
                }
            }
        });
        // DecimalInputFilter comes first, then a cap of 10 characters in total.
        editText.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(10)});
    }

    /**
     * 绑定预计收益输入框
     */
    protected void bindExpectIncomeWatcher() {
        // Expected income is the typed amount times rate; for example 5000 with rate 0.08 shows
        // 400 formatted by MoneyUtils, and clearing the box hides the line and the clear icon.
        editText.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String str) {
                if (TextUtils.isEmpty(str)) {
                    expectText.setVisibility(View.GONE);
                    editText.setClearIconVisible(false);
                } else {
                    double newValue;
                    try {
                        newValue = Double.parseDouble(str);
                    } catch (Exception e) {
                        // When parsing fails and maxAmount is negative, the box is reset to the
                        // formatted maximum; otherwise income is computed from 0, and return skips
                        // the cap check below.
                        if (maxAmount < 0) {
                            editText.setText(MoneyUtils.format(maxAmount));
                            newValue = maxAmount;
                            moveCursorToEnd();
                        } else {
                            newValue = 0;
                        }
                        expectText.setText(Html.fromHtml("<font color=\"#868686\">" + "预计收益" + "</font><font " +
                                "color=\"#f25a2b\">" + MoneyUtils.format(newValue * rate) + "</font><font color=\"#868686\">" + "元" +
                                "</font>"));
                        expectText.setVisibility(View.VISIBLE);
                        editText.setClearIconVisible(true);
                        return;
                    } catch (Throwable e) {
                        if (maxAmount < 0) {
                            editText.setText(MoneyUtils.format(maxAmount));
                            newValue = maxAmount;
                            moveCursorToEnd();
                        } else {
                            newValue = 0;
                        }
                        expectText.setText(Html.fromHtml("<font color=\"#868686\">" + "预计收益" + "</font><font " +
                                "color=\"#f25a2b\">" + MoneyUtils.format(newValue * rate) + "</font><font color=\"#868686\">" + "元" +
                                "</font>"));
                        expectText.setVisibility(View.VISIBLE);
                        editText.setClearIconVisible(true);
                        throw e;
                    }
                    // 最高金额不足
                    if (maxAmount < newValue) {
                        // Caps the input, e.g. with maxAmount 3000 typing 5000 rewrites the box to
                        // 3000 formatted and computes income on 3000.
                        editText.setText(MoneyUtils.format(maxAmount));
                        newValue = maxAmount;
                        moveCursorToEnd();
                    }
                    expectText.setText(Html.fromHtml("<font color=\"#868686\">" + "预计收益" + "</font><font " +
                            "color=\"#f25a2b\">" + MoneyUtils.format(newValue * rate) + "</font><font color=\"#868686\">" + "元" +
                            "</font>"));
                    expectText.setVisibility(View.VISIBLE);
                    editText.setClearIconVisible(true);
                }
            }
        });
    }

    /**
     * 绑定支付金额输入框
     */
    protected void bindPayAmountWatcher() {

        // Amounts here are whole numbers only; the actual payment shown is amount times payRatio
        // and the income is amount times rate.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String str) {
                // 无输入
                if (TextUtils.isEmpty(str)) {
                    // With no input, the prompt asks for a multiple of minInvestAmount, e.g. "请输入"
                    // plus 100 formatted plus "的整数倍".
                    lzTextView.setVisibility(View.GONE);
                    expectText.setVisibility(View.GONE);

                    showText.setText("请输入" + MoneyUtils.format(minInvestAmount) + "的整数倍");
                    editText.setClearIconVisible(false);
                }
                // 有输入值
                else {
                    double newValue;
                    try {
                        newValue = Double.parseDouble(str);
                    } catch (Exception e) {
                        // On a failed parse with a negative maxAmount, the box gets the truncated
                        // maximum; otherwise both figures are computed from 0.
                        if (maxAmount < 0) {
                            editText.setText("" + (int) maxAmount);
                            newValue = maxAmount;
                            moveCursorToEnd();
                        } else {
                            newValue = 0;
                        }
                        showText.setText(Html.fromHtml("<font color=\"#868686\">" + "实际付款" + "</font><font " +
                                "color=\"#f25a2b\">" + MoneyUtils.format(payRatio * newValue) + "</font><font color=\"#868686\">" +
                                "元" + "</font>"));
                        expectText.setText(Html.fromHtml("<font color=\"#868686\">" + "预计收益" + "</font><font " +
                                "color=\"#f25a2b\">" + MoneyUtils.format(newValue * rate) + "</font><font color=\"#868686\">" + "元" +
                                "</font>"));
                        expectText.setVisibility(View.VISIBLE);
                        lzTextView.setVisibility(View.VISIBLE);
                        editText.setClearIconVisible(true);
                        return;
                    } catch (Throwable e) {
                        if (maxAmount < 0) {
                            editText.setText("" + (int) maxAmount);
                            newValue = maxAmount;
                            moveCursorToEnd();
                        } else {
                            newValue = 0;
                        }
                        showText.setText(Html.fromHtml("<font color=\"#868686\">" + "实际付款" + "</font><font " +
                                "color=\"#f25a2b\">" + MoneyUtils.format(payRatio * newValue) + "</font><font color=\"#868686\">" +
                                "元" + "</font>"));
                        expectText.setText(Html.fromHtml("<font color=\"#868686\">" + "预计收益" + "</font><font " +
                                "color=\"#f25a2b\">" + MoneyUtils.format(newValue * rate) + "</font><font color=\"#868686\">" + "元" +
                                "</font>"));
                        expectText.setVisibility(View.VISIBLE);
                        lzTextView.setVisibility(View.VISIBLE);
                        editText.setClearIconVisible(true);
                        throw e;
                    }
                    // 最高金额不足
                    if (maxAmount < newValue) {
                        // The cap writes the maximum truncated to an int, e.g. maxAmount 2500.75
                        // gives "2500", while newValue keeps 2500.75 for the displayed figures;
                        // payRatio 0.1 then shows 250.075 formatted.
                        editText.setText("" + (int) maxAmount);
                        newValue = maxAmount;
                        moveCursorToEnd();
                    }
                    showText.setText(Html.fromHtml("<font color=\"#868686\">" + "实际付款" + "</font><font " +
                            "color=\"#f25a2b\">" + MoneyUtils.format(payRatio * newValue) + "</font><font color=\"#868686\">" +
                            "元" + "</font>"));
                    expectText.setText(Html.fromHtml("<font color=\"#868686\">" + "预计收益" + "</font><font " +
                            "color=\"#f25a2b\">" + MoneyUtils.format(newValue * rate) + "</font><font color=\"#868686\">" + "元" +
                            "</font>"));
                    expectText.setVisibility(View.VISIBLE);
                    lzTextView.setVisibility(View.VISIBLE);
                    editText.setClearIconVisible(true);
                }
            }
        });
    }

    /**
     * Places the cursor after the last character; any exception from setSelection is only logged.
     */
    private void moveCursorToEnd() {
        try {
            editText.setSelection(editText.getText().toString().length());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 显示投资确认弹窗
     */
    protected void showPayDialog() {
        // The dialog is passed to AccountGate and to onPayDialogShow, which runs as the gate's
        // callback.
        final LoadingDialog2 dialog = new LoadingDialog2(getActivity());
        // The boolean flag here is true when less than the minimum remains or nothing remains,
        // e.g. 50 available against a minimum of 100.
        AccountGate.ensureAuthenticated(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                onPayDialogShow(dialog);
            }
        }, true, availableAmount < minInvestAmount || availableAmount <= 0, true, dialog, getActivity(), this);
    }

    /**
     * 顶部为第一个Frg
     */
    protected void applyFirstTopBarStyle() {
        // Only the first-page style sets the close icon; the second-page style keeps whatever icon
        // is currently shown.
        titleView.setBackgroundColor(firstBgColor);
        contentView.setBackgroundColor(firstBgColor);
        titleText.setTextColor(firstTextColor);
        titleLine.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.base_toolbar_close_white);
        topView.setSlidingTxt(true);
    }

    /**
     * 顶部为第二个Frg
     */
    protected void applySecondTopBarStyle() {
        titleView.setBackgroundColor(secondBgColor);
        contentView.setBackgroundColor(secondBgColor);
        titleText.setTextColor(secondTextColor);
        titleLine.setVisibility(View.VISIBLE);
        topView.setSlidingTxt(false);
    }

    /**
     * 拉取代金券，然后到PayConfirmActivity
     */
    public static void payWithCoupon(final Fragment fragment, final LoadingDialog2 dialog, final TenderModel tenderModel,
                                     final String investType, final String loanInfoType) {
        // investType "1" selects coupon type "LZ" and any other value "TX"; investType must be
        // non-null because equals is called on it.
        String couponType = investType.equals("1") ? "LZ" : "TX";
        CouponRepository.loadUsableCoupons(tenderModel.getItemId(), couponType, tenderModel.getInvestMoney(), new HttpCallback
                <ArrayList<CouponUsableListModel>>
                () {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> data) {
                // Both callbacks dismiss the dialog first and skip navigation if the fragment has
                // lost its activity.
                dialog.dismiss();
                if (fragment.getActivity() == null) {
                    return;
                }
                // On success, the coupons that were fetched go to the confirm screen with the flag
                // false.
                fragment.getActivity().startActivity(PayConfirmActivity.newInvestIntent(fragment.getActivity(),
                        tenderModel, investType, loanInfoType, data, false));
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {
                dialog.dismiss();
                if (fragment.getActivity() == null) {
                    return;
                }
                // On failure, the confirm screen still opens, with null coupons and the flag true.
                fragment.getActivity().startActivity(PayConfirmActivity.newInvestIntent(fragment.getActivity(),
                        tenderModel, investType, loanInfoType, null, true));
            }
        });
    }

    private void loadBarrage() {
        // The loop also ends when the barrage user preference is off.
        if (destroyed)
            return;
        if (!UserPrefs.isBarrageSet()) {
            return;
        }
        // The request takes the current time in whole seconds, and addCall registers it with the
        // fragment.
        addCall(BarrageRepository.loadBarrages(String.valueOf(System.currentTimeMillis() / 1000), new
                HttpCallback<List<BarrageModel>>() {
            @Override
            public void onSuccess(List<BarrageModel> data) {
                // An empty or null result schedules another fetch in 10 seconds; onFailure does
                // nothing, so a failed request ends the loop.
                if (data == null || data.size() == 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadBarrage();
                        }
                    }, 10 * 1000);
                } else {
                    showBarrage(data);
                }
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {

            }
        }));
    }

    private void showBarrage(List<BarrageModel> msg) {
        // Items are kept only if their createTime compares greater as a string than the value
        // stored from the previous round; if nothing is stored yet (an empty string), every item
        // is kept.
        barrageList.clear();
        //获取投资记录的更新时间
        String date = AppPrefs.getCreateTime();
        // The stored value is read before the loop overwrites it with the first item's createTime,
        // so the comparison always uses the previous round's marker.
        for (int i = 0; i < msg.size(); i++) {
            //将数组第一个更新时间存入preference,在下次调用
            AppPrefs.setCreateTime(msg.get(0).createTime);
            if (date.isEmpty()) {
                barrageList.add(msg.get(i).province + " " + msg.get(i).userName + " ￥ " + msg.get(i).investAmount);
            } else {
                if (msg.get(i).createTime.compareTo(date) > 0) {
                    barrageList.add(msg.get(i).province + " " + msg.get(i).userName + " ￥ " + msg.get(i)
                            .investAmount);
                }
            }
        }
        // If there are new entries, they are animated and the loop restarts when the animation
        // finishes; otherwise another fetch runs after 10 seconds.
        if (barrageList != null && barrageList.size() != 0) {
            BarrageAnimator animator = new BarrageAnimator(barrageList, msg, topView.findViewById(R.id.barrage_view),
                    (TextView) topView.findViewById(R.id.barrage_txt), (ImageView) topView.findViewById(R.id
                    .barrage_img));
            animator.start();
            animator.setListener(new BarrageAnimator.BarrageListener() {
                @Override
                public void onFinish() {
                    loadBarrage();
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadBarrage();
                }
            }, 10 * 1000);
        }
    }
}
