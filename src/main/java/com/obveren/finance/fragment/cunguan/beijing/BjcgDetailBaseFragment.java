/*
 * Drives a two-page investment product detail screen. The first page shows a summary view with a
 * notice carousel, the second hosts a child detail fragment, and a bottom bar shows a login
 * button, a sold-out or limit notice, or an amount input with a tender button. Subclasses supply
 * loadDetail, initColors and doTender, and their loaded detail is meant to reach
 * loadSecondFragment and bindDetail. bindDetail picks the bottom-bar state and, when the balance
 * allows investing, pre-fills the amount and installs watchers that cap the input and show
 * expected income. Tapping tender opens a loading dialog, runs an authorization flow and then
 * doTender, and openTenderPay fetches usable coupons before opening the pay screen.
 */
package com.obveren.finance.fragment.cunguan.beijing;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.utils.ImageUtils;
import com.obveren.base.utils.BackIconUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.widget.BaseJdNestedScrollView;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.base.BaseFragment2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.R;
import com.obveren.finance.api.CouponApi;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.FinancialBjcgListItemDetailModel;
import com.obveren.finance.api.model.FinancialBjcgTenderDetailModel;
import com.obveren.finance.api.model.InvestRecord;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.ProductDetailFragment;
import com.obveren.finance.utils.AmountInputFilter;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.obveren.finance.utils.NoticeCarousel;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.base.router.service.login.LoginNavigator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BjcgDetailBaseFragment extends AutoRefreshFragment {
    /**
     * Bundle keys read in initViews; a subclass factory such as newInstance fills them.
     */
    public static final String INVEST_ID = "investId";
    public static final String INVEST_TYPE = "investType";
    public static final String LOAN_INFO_TYPE = "loanInfoType";

    protected View contentView, titleView;

    protected TextView titleText;
    protected ImageView backButton;
    protected View titleDivider;

    protected FinancialBjcgFirstDetailTopView firstTopView;
    protected ProductDetailFragment secondFragment;
    private NestedScrollView topScrollView;

    protected SwipeRefreshLayout refreshLayout;
    private BaseJdNestedScrollView jdScrollView;
    protected LoadingHelper loadingHelper;

    protected Button alreadyFullButton, loginButton;
    protected View exitView, lzView;
    protected ClearEditText amountInput;
    protected Button tenderButton;
    protected TextView amountText, expectText;

    /**
     * Assigned by initColors. The top pair is used while the first page shows, the scrolled pair
     * on the second page, and onScrollPercent blends between them.
     */
    protected int topBgColor, scrolledBgColor, topTextColor, scrolledTextColor, accentColor, darkTextColor;

    /**
     * Guards loadSecondFragment so the child fragment is added once, even though loadDetail runs
     * again on every resume, pull to refresh and retry.
     */
    protected boolean firstLoad = true;
    protected boolean loading = false;

    protected String investId, investType, loanInfoType;

    /**
     * Copied from the detail model in bindDetail. limitAmount caps the input, incomeRate times the
     * entered amount gives expected income, and payRate times the amount gives the payment shown
     * by bindPayAmountWatcher; each defaults to 0.
     */
    protected double availableBalance = 0, minInvestAmount = 0, limitAmount = 0, incomeRate = 0, payRate = 0;

    ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Set in onDestroySafe so the delayed requestBarrage retries stop polling once the fragment is
     * gone.
     */
    private boolean destroyed = false;
    /**
     * Set when the second page is shown, so going back to the first page scrolls it to the top
     * only after a visit to page two.
     */
    private boolean pendingScrollReset = false;
    private List<String> barrageTexts = new ArrayList<>();

    /**
     * Lets the first-page top view and the child fragment report taps on their top and bottom
     * areas to this fragment.
     */
    public interface FrgClickListener {
        void onTopClick();

        void onBottomClick();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated and initViews runs
        // only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_first_detail, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(final View view) {
        backButton = findView(R.id.detail_back);
        BackIconUtils.applyStyle(backButton);
        // The activity's content root is painted together with the title bar so the window behind
        // the title matches its color.
        contentView = getActivity().findViewById(android.R.id.content);
        Bundle bundle = getArguments();
        // Every field that later methods use is assigned only inside this branch, so the fragment
        // must be created with arguments, as newInstance does.
        if (bundle != null) {
            // 标的id
            investId = bundle.getString(INVEST_ID);
            investType = bundle.getString(INVEST_TYPE);
            //标的分类
            loanInfoType = bundle.getString(LOAN_INFO_TYPE);

            // The helper's retry action reruns loadDetail; the loading state stays until
            // loadSecondFragment hides it on the first successful load.
            loadingHelper = LoadingHelper.create(findView(R.id.detail_loadingView), new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    loadDetail();
                }
            });
            loadingHelper.showLoading();

            topScrollView = findView(R.id.topScrollView);
            titleView = findView(R.id.detail_title_view);
            titleText = findView(R.id.detail_title_txt);
            titleDivider = findView(R.id.detail_title_bottom_line);
            refreshLayout = findView(R.id.detail_refresh);

            ViewUtils.applyColorScheme(refreshLayout);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadDetail();
                }
            });

            jdScrollView = findView(R.id.detail_jdScrollView);
            jdScrollView.setOnPageSelectedListener(new BaseJdNestedScrollView.OnPageSelectedListener() {
                @Override
                public void onFirstPageSelected() {
                    hideBottomHints();
                    applyTopBarStyle();
                    // Resets page one only when it is scrolled down and the user has been to page
                    // two since the last reset.
                    if (topScrollView.getScrollY() > 0 && pendingScrollReset) {
                        topScrollView.smoothScrollTo(0, 0);
                    }
                    pendingScrollReset = false;
                }

                @Override
                public void onSecondPageSelected() {
                    hideBottomHints();
                    applyScrolledBarStyle();
                    pendingScrollReset = true;
                }

                @Override
                public void onScrollPercent(float percentage) {
                    titleDivider.setVisibility(View.GONE);
                    // ArgbEvaluator blends each ARGB channel linearly: 0 gives topBgColor, 1 gives
                    // scrolledBgColor, and 0.5 gives the channel-wise midpoint.
                    int bgColor = (int) colorEvaluator.evaluate(percentage, topBgColor, scrolledBgColor);
                    int textColor = (int) colorEvaluator.evaluate(percentage, topTextColor, scrolledTextColor);

                    titleView.setBackgroundColor(bgColor);
                    contentView.setBackgroundColor(bgColor);
                    titleText.setTextColor(textColor);
                    backButton.setColorFilter(textColor);
                }
            });

            firstTopView = findView(R.id.detail_first_frg);
            firstTopView.setOnFrgClickListener(new FrgClickListener() {
                @Override
                public void onTopClick() {
                    hideBottomHints();
                }

                @Override
                public void onBottomClick() {
                    // A tap on the bottom of the first page jumps to the detail page.
                    jdScrollView.scrollToSecondPage();
                }
            });

            alreadyFullButton = findView(R.id.detail_bottom_btn_alreadyFull);
            loginButton = findView(R.id.detail_bottom_btn_login);
            exitView = findView(R.id.detail_exit_view);
            amountInput = findView(R.id.detail_bottom_edit);
            lzView = findView(R.id.detail_bottom_txt_lz);
            tenderButton = findView(R.id.detail_bottom_btn_tender);
            amountText = findView(R.id.detail_bottom_showTxt);
            expectText = findView(R.id.detail_bottom_des_txt_expect);

            // The fragment itself handles these clicks; onClickSafe dispatches on the view id.
            setClickListener(this,
                    tenderButton, loginButton, backButton);
            // Starts the barrage polling loop once, when the view is first built.
            requestBarrage();
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Keyed by the runtime class name, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(getClass().getName());
        hideBottomHints();
        // Clears the flag before reloading so a flag left set by an earlier request cannot block
        // the refresh on resume.
        loading = false;
        loadDetail();
    }


    protected abstract void loadDetail();

    protected abstract void initColors();

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        destroyed = true;
    }

    @Override
    public void onClickSafe(View v) {
        // Every click first hides the keyboard and the amount hints.
        hideBottomHints();
        int id = v.getId();
        if (id == R.id.detail_back) {
            getActivity().finish();
        } else if (id == R.id.detail_bottom_btn_login) {
            LoginNavigator.start(getActivity());
        } else if (id == R.id.detail_bottom_btn_tender) {
            // Disables the button for one second so a double tap cannot start two tender flows.
            ClickUtils.setClickableDelayed(v, 1000L);
            confirmTender();
        }
    }

    /**
     * Called on most interactions, so the amount hints show only while the input is in use.
     */
    protected void hideBottomHints() {
        hideInput();
        amountText.setVisibility(View.GONE);
        expectText.setVisibility(View.GONE);
    }

    /**
     * Branches are checked in priority order: settlement "1" (sold out) wins over login state,
     * login over limitStatus "1", and only the last branch reads amounts. For example, a
     * logged-out user on a sold-out product sees the sold-out button, not login.
     */
    protected void bindDetail(FinancialBjcgListItemDetailModel detailModel) {
        if (ValueUtils.equalsSafe("1", detailModel.settlement)) {//售罄
            setText(alreadyFullButton, detailModel.buttonContent);
            setVisiable(alreadyFullButton);
            setGone(exitView, loginButton, amountText, expectText);
        } else if (!UserPrefs.isUserLoggedIn()) {//未登陆
            setGone(exitView, alreadyFullButton, amountText, expectText);
            setVisiable(loginButton);
        } else if (ValueUtils.equalsSafe("1", detailModel.limitStatus)) {//限购
            setText(alreadyFullButton, detailModel.limitTips);
            setVisiable(alreadyFullButton);
            setGone(exitView, loginButton, amountText, expectText);
        } else {
            setGone(alreadyFullButton, loginButton);
            setVisiable(exitView);
            minInvestAmount = detailModel.minInvestAmount;
            availableBalance = detailModel.availableBalance;
            amountText.setText("" + MoneyUtils.format(availableBalance) + "");
            tenderButton.setEnabled(true);

            // For example, with a balance of 50 and a minimum of 100, the input is cleared and
            // disabled and its hint shows the minimum.
            if (availableBalance <= 0 || availableBalance < minInvestAmount) {
                tenderButton.setText("");
                amountInput.setText("");
                amountInput.setEnabled(false);
                amountInput.setHint("" + MoneyUtils.format(minInvestAmount) + "");
            } else {
                amountInput.setEnabled(true);
                bindInputListeners();
                bindExpectedIncomeWatcher();
                setText(tenderButton, "");
                // The watcher is installed before these lines, so if setText below notifies it,
                // incomeRate and limitAmount are already current.
                incomeRate = MoneyUtils.toDouble(detailModel.expectionIncome);
                // The server limit is aligned to minInvestAmount, and the result both caps and
                // pre-fills the input.
                limitAmount = MoneyUtils.roundToStep(MoneyUtils.toDouble(detailModel.limitAmount), minInvestAmount);
                amountInput.setText(MoneyUtils.format(limitAmount));
                // Hides the hints again, since filling the input above may have made the
                // expected-income text visible.
                hideBottomHints();
            }
        }
    }

    protected void bindInputListeners() {
        amountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountText.setVisibility(View.VISIBLE);
                // Reapplies the current text and then moves the cursor to the end so that typing
                // appends.
                amountInput.setText(amountInput.getText());
                moveCursorToEnd();
            }
        });
        // The balance and income hints are visible only while the input has focus.
        amountInput.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    amountText.setVisibility(View.VISIBLE);
                    expectText.setVisibility(View.VISIBLE);
                } else {
                    amountText.setVisibility(View.GONE);
                    expectText.setVisibility(View.GONE);
                }
            }
        });
        // Replaces any earlier filters: amount formatting plus a hard limit of 10 characters.
        amountInput.setFilters(new InputFilter[]{
                new AmountInputFilter(), new InputFilter.LengthFilter(10)
        });
    }

    /**
     * Expected income is the entered amount times incomeRate, with the input capped at
     * limitAmount. For example, with a limit of 5000 and a rate of 0.05, typing 6000 resets the
     * text to 5000 and shows 250.
     */
    protected void bindExpectedIncomeWatcher() {
        amountInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // HTML template: grey label, orange amount, grey unit, filled in by String.format.
                String txt = "<font color=\"#868686\">预计收益</font><font color=\"#f25a2b\">%s</font><font color=\"#868686\">元</font>";
                if (TextUtils.isEmpty(s)) {
                    expectText.setVisibility(View.GONE);
                    amountInput.setClearIconVisible(false);
                } else {
                    double inputAmount = 0;
                    try {
                        inputAmount = Double.parseDouble(s);
                    } catch (Exception ignored) {
                        // unparsable input counts as zero
                    } finally {
                        // This runs in finally, so unparsable text still updates the income line
                        // and counts as 0.
                        if (limitAmount < inputAmount) {
                            amountInput.setText(MoneyUtils.format(limitAmount));
                            inputAmount = limitAmount;
                            moveCursorToEnd();
                        }
                        expectText.setText(Html.fromHtml(String.format(txt, MoneyUtils.format(inputAmount * incomeRate))));
                        expectText.setVisibility(View.VISIBLE);
                        amountInput.setClearIconVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Whole-number variant: numeric keyboard, the cap is written back as an int (5000.0 becomes
     * "5000"), and amountText shows payRate times the amount as the actual payment.
     */
    protected void bindPayAmountWatcher() {
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountInput.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                String txt = "<font color=\"#868686\">实际付款</font><font color=\"#f25a2b\">%s</font><font color=\"#868686\">元</font>";
                String incom = "<font color=\"#868686\">预计收益</font><font color=\"#f25a2b\">%s</font><font color=\"#868686\">元</font>";
                if (TextUtils.isEmpty(s)) {
                    // Empty input puts the minimum back in the amount line and hides the payment
                    // extras.
                    amountText.setText("" + MoneyUtils.format(minInvestAmount) + "");
                    lzView.setVisibility(View.GONE);
                    expectText.setVisibility(View.GONE);
                    amountInput.setClearIconVisible(false);
                } else {
                    double inputAmount = 0;
                    try {
                        inputAmount = Double.parseDouble(s);
                    } catch (Exception ignored) {
                        // unparsable input counts as zero
                    } finally {
                        if (limitAmount < inputAmount) {
                            amountInput.setText("" + (int) limitAmount);
                            inputAmount = limitAmount;
                            moveCursorToEnd();
                        }
                        amountText.setText(Html.fromHtml(String.format(txt, MoneyUtils.format(payRate * inputAmount))));
                        expectText.setText(Html.fromHtml(String.format(incom, MoneyUtils.format(inputAmount * incomeRate))));
                        expectText.setVisibility(View.VISIBLE);
                        lzView.setVisibility(View.VISIBLE);
                        amountInput.setClearIconVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Errors are logged rather than thrown because this runs inside text and click callbacks.
     */
    private void moveCursorToEnd() {
        try {
            amountInput.setSelection(amountInput.getText().toString().length());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    protected void confirmTender() {
        // The dialog is opened before authorization and passed along so the auth flow and doTender
        // can dismiss it.
        final LoadingDialog2 dialog = new LoadingDialog2(getActivity());
        dialog.show();
        SafeRunnable authAction = new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                doTender(dialog);
            }
        };
        // The flag is true exactly when the balance cannot accept an investment, the same test
        // bindDetail uses to disable the input.
        CustodyFlowUtils.proceedWithAuth("",
                availableBalance < minInvestAmount || availableBalance <= 0, true,
                authAction, dialog, BjcgDetailBaseFragment.this, getActivity());
    }

    /**
     * Implementations receive the open dialog and must dismiss it on every path.
     */
    protected abstract void doTender(LoadingDialog2 dialog);

    protected void applyTopBarStyle() {
        titleView.setBackgroundColor(topBgColor);
        contentView.setBackgroundColor(topBgColor);
        titleText.setTextColor(topTextColor);
        titleDivider.setVisibility(View.GONE);

        // Only the top style sets this icon; the scrolled style relies on the color filter applied
        // in onScrollPercent.
        backButton.setImageResource(R.drawable.base_toolbar_close_white);
        firstTopView.setSlidingTxt(true);
    }

    protected void applyScrolledBarStyle() {
        titleView.setBackgroundColor(scrolledBgColor);
        contentView.setBackgroundColor(scrolledBgColor);
        titleText.setTextColor(scrolledTextColor);
        titleDivider.setVisibility(View.VISIBLE);
        firstTopView.setSlidingTxt(false);
    }

    /**
     * Runs its body only on the first successful load: it hides the loading view, applies the top
     * style and adds the detail fragment.
     */
    protected void loadSecondFragment() {
        if (firstLoad) {
            firstLoad = false;
            loadingHelper.hide();
            applyTopBarStyle();
            secondFragment = ProductDetailFragment.newInstance(investId, investType, loanInfoType);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.detail_second_frg, secondFragment)
                    .commitAllowingStateLoss();
            secondFragment.setListener(new FrgClickListener() {
                @Override
                public void onTopClick() {
                    hideBottomHints();
                }

                @Override
                public void onBottomClick() {

                }
            });
        }
    }

    /**
     * Polling loop: an empty result retries after 10 seconds, a non-empty one goes to showBarrage,
     * whose carousel calls back here when a cycle ends. The loop stops once the fragment is
     * destroyed, when the barrage setting is off, or after an error, since onError does nothing.
     */
    private void requestBarrage() {
        if (destroyed || !UserPrefs.isBarrageSet()) return;
        run(FinanceApi.getBarListInfo(), new HttpCallback<List<InvestRecord>>() {
            @Override
            public void onSuccess(List<InvestRecord> data) {
                if (data != null && data.size() != 0)
                    showBarrage(data);
                else new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestBarrage();
                    }
                }, 10000);
            }

            @Override
            public void onError(ServerResultCode code, String message) {

            }
        });
    }

    /**
     * Keeps only records whose createTime sorts after the stored time, using string comparison, so
     * timestamps must share one fixed format. An empty stored time keeps every record.
     */
    private void showBarrage(List<InvestRecord> data) {
        barrageTexts.clear();
        String lastTime = AppPrefs.getCreateTime();
        for (int i = 0; i < data.size(); i++) {
            // The stored time becomes the first record's time, so the next round keeps only
            // records later than that one.
            AppPrefs.setCreateTime(data.get(0).createTime);
            if (lastTime.isEmpty())
                barrageTexts.add(data.get(i).province + " " + data.get(i).userName + "" + data.get(i).investAmount);
            else if (data.get(i).createTime.compareTo(lastTime) > 0)
                barrageTexts.add(data.get(i).province + " " + data.get(i).userName + "" + data.get(i).investAmount);
        }
        // When nothing is new, it polls again after 10 seconds instead of starting the carousel.
        if (barrageTexts == null || barrageTexts.size() == 0)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestBarrage();
                }
            }, 10000);
        else {
            // The carousel gets the texts, the raw records and the barrage views inside the
            // first-page top view.
            NoticeCarousel carousel = new NoticeCarousel(barrageTexts, data, firstTopView.findViewById(R.id.barrage_view),
                    (TextView) firstTopView.findViewById(R.id.barrage_txt),
                    (ImageView) firstTopView.findViewById(R.id.barrage_img));
            carousel.start();
            carousel.setListener(new NoticeCarousel.OnCycleFinishListener() {
                @Override
                public void onFinished() {
                    requestBarrage();
                }
            });
        }
    }

    /**
     * Coupons are requested for the order's money and term. Success opens the pay screen with the
     * coupon list and true, an error opens it with null and false, and the dialog is dismissed
     * either way.
     */
    public static void openTenderPay(final FinancialBjcgTenderDetailModel order,
                                     final LoadingDialog2 dialog, final BaseFragment2 fragment) {
        fragment.run(CouponApi.getCouponList(order.order.money, "", order.order.term), new HttpCallback<ArrayList<CouponUsableListModel>>() {
            @Override
            public void onSuccess(ArrayList<CouponUsableListModel> data) {
                dialog.dismiss();
                FinancialBjcgPayActivity.start(order, data, true, fragment.getActivity());
            }

            @Override
            public void onError(ServerResultCode code, String message) {
                dialog.dismiss();
                FinancialBjcgPayActivity.start(order, null, false, fragment.getActivity());
            }
        });
    }


}
