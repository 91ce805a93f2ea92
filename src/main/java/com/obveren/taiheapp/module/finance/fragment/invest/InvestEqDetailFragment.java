/*
 * Shows the detail screen of one equity investment item whose id arrives in the fragment
 * arguments. It fetches the item through InvestEqApi, fills summary figures, a progress ring, hint
 * text, a description grid and a rule list, and sets up a bottom input where the user enters an
 * amount and submits a purchase. Loading starts from the page helper's retry runnable, from
 * onResumeSafe and from pull-to-refresh, and the loadingDetail flag drops a call made while
 * another request is still open. The fetched model, available balance, minimum investment,
 * purchase limit and per-yuan daily rate are shared fields that input handling and the tender flow
 * read later. A separate loop fetches barrage messages, animates them and asks again after each
 * run, or after ten seconds when nothing new arrived.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.account.LoginActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.model.WithDrawDetailModel;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.widget.ratiosupport.FixRatioFrameLayout;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.repository.BarrageRepository;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.BarrageModel;
import com.obveren.taiheapp.model.InvestEqDetailModel;
import com.obveren.taiheapp.model.InvestEqTenderModel;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;
import com.obveren.taiheapp.module.finance.api.WithdrawApi;
import com.obveren.taiheapp.utils.BarrageAnimator;
import com.obveren.taiheapp.utils.DecimalInputFilter;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.widget.LightDotCircleProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 股权投资详情页
 */
@ContentLayout(R.layout.frg_main_toinvest_equ_plus_detail)
public class InvestEqDetailFragment extends LockFragment {

    /**
     * Argument key under which newInstance stores the item id and initViews reads it back.
     */
    public static final String ARG_INVEST_ITEM_ID = "investItemId";

    @BindView(R.id.equ_detail_back_btn)
    private View backButton;
    @BindView(R.id.equ_detail_progressbar)
    private LightDotCircleProgressBar progressBar;
    @BindView(R.id.equ_detail_dealWith)
    private TextView dealWithView;
    @BindView(R.id.equ_detail_other)
    private TextView otherView;
    @BindView(R.id.equ_detail_add_rule_img)
    private ImageView addRuleImage;
    @BindView(R.id.equ_detail_fly)
    private FixRatioFrameLayout flyLayout;
    @BindView(R.id.equ_detail_img1)
    private ImageView headerImage;
    @BindView(R.id.equ_detail_autobuy)
    private View autoBuyView;
    @BindView(R.id.equ_detail_txt_autoSetting)
    private TextView autoSettingText;
    @BindView(R.id.equ_detail_live)
    private LinearLayout liveLayout;
    @BindView(R.id.equ_detail_live_img)
    private ImageView liveImage;
    @BindView(R.id.equ_detail_live_child)
    private LinearLayout liveChildLayout;
    @BindView(R.id.equ_detail_safe_img)
    private ImageView safeImage;
    @BindView(R.id.equ_detail_safe_child)
    private LinearLayout safeChildLayout;
    @BindView(R.id.equ_detail_rule)
    private LinearLayout ruleLayout;
    @BindView(R.id.equ_component)
    private LinearLayout componentLayout;
    @BindView(R.id.equ_detail_rule_img)
    private ImageView ruleImage;
    @BindView(R.id.equ_detail_rule_child)
    private LinearLayout ruleChildLayout;
    @BindView(R.id.equ_detail_service)
    private TextView serviceText;
    @BindView(R.id.equ_detail_loadingView)
    private View loadingView;
    @BindView(R.id.barrage_view)
    private View barrageView;
    @BindView(R.id.barrage_txt)
    private TextView barrageText;
    @BindView(R.id.barrage_img)
    private ImageView barrageImage;

    @BindView(R.id.detail_bottom_btn_alreadyFull)
    protected Button alreadyFullButton;
    @BindView(R.id.detail_bottom_btn_login)
    protected Button loginButton;
    @BindView(R.id.detail_exit_view)
    protected View exitView;
    @BindView(R.id.detail_bottom_edit)
    protected ClearEditText bottomEdit;
    @BindView(R.id.detail_bottom_txt_lz)
    protected View bottomLzView;
    @BindView(R.id.detail_bottom_btn_tender)
    protected Button tenderButton;

    @BindView(R.id.detail_bottom_showTxt)
    protected TextView showText;
    @BindView(R.id.detail_bottom_des_txt_expect)
    protected TextView expectText;

    @BindView(R.id.invest_equ_detail_sc)
    private SwipeRefreshLayout refreshLayout;
    @BindView(R.id.equ_detail_frg)
    private View frameView;

    @BindView(R.id.equ_detail_withdraw)
    private TextView withdrawText;
    @BindView(R.id.equ_detail_earns_layout)
    private View earnsLayout;
    @BindView(R.id.equ_detail_earns)
    private TextView earnsText;
    @BindView(R.id.equ_detail_amount_layout)
    private View amountLayout;
    @BindView(R.id.equ_detail_amount)
    private TextView amountText;
    @BindView(R.id.equ_detail_earns_count_layout)
    private View earnsCountLayout;
    @BindView(R.id.equ_detail_earns_count)
    private TextView earnsCountText;
    @BindView(R.id.equ_detail_dealWith_layout)
    private View dealWithLayout;

    /**
     * Read from the arguments in initViews. onResumeSafe and the retry runnable call loadDetail
     * only when it is non-null.
     */
    private String investItemId;
    /**
     * Drives the full-page loading and error overlay. Its retry runnable reloads the detail.
     */
    private LoadingHelper pageStateHelper;

    // 为 true 时对应的折叠区域处于收起状态
    private boolean liveExpanded = true;
    private boolean safeExpanded = true;
    private boolean ruleExpanded = true;

    //可用余额
    private double availableBalance = 0.00;
    //最低投资金额
    protected double minInvestment = 0.00;
    //限购额度
    private double limitAmount = 0.00;
    //每元每日收益
    private double dailyRevenueRate = 0.00;

    // 详情页数据
    private InvestEqDetailModel detailModel;
    /**
     * Set in onDestroySafe. loadBarrages checks it, so the delayed and post-animation reloads stop
     * requesting once the fragment is destroyed.
     */
    private boolean destroyed = false;
    // 是否正在加载详情数据
    private boolean loadingDetail = false;
    /**
     * otherView 宽度占屏幕宽度的比例阈值，超过时调整其边距
     */
    public static final double WIDTH_RATIO_THRESHOLD = 0.86;
    /**
     * Rebuilt on each showBarrages call with only the entries newer than the saved createTime,
     * then handed to BarrageAnimator.
     */
    private List<String> barrageMessages = new ArrayList<>();

    /**
     * Puts the item id into the arguments, where initViews reads it back. The fragment therefore
     * has to be built through this factory and not the bare constructor.
     */
    public static InvestEqDetailFragment newInstance(String investItemId) {
        Bundle args = new Bundle();
        args.putString(ARG_INVEST_ITEM_ID, investItemId);
        InvestEqDetailFragment fragment = new InvestEqDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        // A single handler, onClickSafe, serves all these views and dispatches by view id.
        // bottomEdit is not in this list and gets its own listeners in bindInputListeners.
        ClickUtils.setOnClickListeners(this,
                backButton, tenderButton, loginButton,
                earnsLayout, withdrawText, amountLayout, earnsCountLayout, dealWithLayout,
                autoBuyView, autoSettingText, liveLayout, ruleLayout, serviceText, componentLayout);
        // getArguments() must be non-null here, which holds only when the fragment came from
        // newInstance.
        investItemId = getArguments().getString(ARG_INVEST_ITEM_ID);

        // 触摸页面时隐藏输入法
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so scrolling and child clicks still
                // work while the keyboard and hints are dismissed.
                hideInput();
                showText.setVisibility(View.GONE);
                expectText.setVisibility(View.GONE);
                return false;
            }
        });
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // -1 表示无网络连接
                        if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                            refreshLayout.setRefreshing(false);
                            ToastUtils2.show("网络连接已断开");
                        } else {
                            // If a detail request is already running, loadDetail returns at once.
                            // The spinner is then stopped by that running request's callback.
                            loadDetail();
                        }
                    }
                }
        );
        // The runnable is the helper's retry action. It reloads only when an item id exists.
        pageStateHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                if (investItemId != null) {
                    loadDetail();
                }
            }
        });
        // The overlay stays until loadDetail's success hides it or its failure turns it into an
        // error state.
        pageStateHelper.showLoading();
        bindInputListeners();
        // Barrage loading does not depend on the detail request and runs its own polling loop.
        loadBarrages();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloading on every resume brings back figures changed on screens pushed from here, such
        // as purchase, withdrawal or auto-buy. The loadingDetail guard drops a call that overlaps
        // a running one.
        if (investItemId != null) {
            loadDetail();
        }
        resetInputState();
        checkLock();
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        // Read by loadBarrages so that pending delayed reloads stop issuing requests.
        this.destroyed = true;
    }

    /**
     * Shared by page touches, resume, clicks and the end of loadDetail. It closes the keyboard and
     * hides the limit description and the expected-income line.
     */
    protected void resetInputState() {
        hideInput();
        showText.setVisibility(View.GONE);
        expectText.setVisibility(View.GONE);
    }

    private void bindInputListeners() {
        bottomEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText.setVisibility(View.VISIBLE);
                // Setting the same text again, then moving the cursor, places the caret after the
                // last character when the field is tapped.
                bottomEdit.setText(bottomEdit.getText());
                moveCursorToEnd();
            }
        });

        // The limit description and the expected-income line are visible only while the field has
        // focus.
        bottomEdit.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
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

        // DecimalInputFilter governs the accepted number format and the length filter caps input
        // at 10 characters, so the parsing below sees short strings.
        bottomEdit.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(10)});
        bottomEdit.setAfterTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(String text) {
                // Empty input hides the estimate and the clear icon, and computes nothing.
                if (TextUtils.isEmpty(text)) {
                    expectText.setVisibility(View.GONE);
                    bottomEdit.setClearIconVisible(false);
                } else {
                    double amountValue = 0.00;
                    try {
                        amountValue = Double.parseDouble(text);
                    } catch (Exception e) {
                        if (limitAmount < 0) {
                            bottomEdit.setText(MoneyUtils.format(limitAmount));
                            amountValue = limitAmount;
                            moveCursorToEnd();
                        }
                        expectText.setText(Html.fromHtml("<font color=\"#868686\">每日预计收益</font><font color=\"#f25a2b\">" + MoneyUtils.format(amountValue * dailyRevenueRate) + "</font><font color=\"#868686\">元</font>"));
                        expectText.setVisibility(View.VISIBLE);
                        bottomEdit.setClearIconVisible(true);
                        return;
                    }

                /*
                 *  如果输入的数字超过了限购的最高金额，就把限购的最高金额显示在输入框中
                 */
                    if (limitAmount < amountValue) {
                        // Setting the text here fires afterTextChanged again with the capped
                        // value. That value passes this check and only refreshes the estimate.
                        // Example: with a limit of 5000, typing 8000 replaces the input with the
                        // formatted 5000.
                        bottomEdit.setText(MoneyUtils.format(limitAmount));
                        amountValue = limitAmount;
                        moveCursorToEnd();
                    }
                    // dailyRevenueRate is per yuan per day. Example: 2000 yuan at a rate of
                    // 0.00012 (1.2 per ten thousand) gives an estimate of 0.24 yuan.
                    expectText.setText(Html.fromHtml("<font color=\"#868686\">每日预计收益</font><font color=\"#f25a2b\">" + MoneyUtils.format(amountValue * dailyRevenueRate) + "</font><font color=\"#868686\">元</font>"));
                    expectText.setVisibility(View.VISIBLE);
                    bottomEdit.setClearIconVisible(true);
                }
            }
        });
    }

    /**
     * 将光标移动至最后
     */
    private void moveCursorToEnd() {
        try {
            // A selection at the text length places the caret at the end. Any error is only
            // logged.
            bottomEdit.setSelection(bottomEdit.getText().toString().length());
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 请求弹幕数据
     */
    private void loadBarrages() {
        // Runs only while the fragment is alive and the user's barrage setting is on. The current
        // time in seconds is sent with the request.
        if (!destroyed && UserPrefs.isBarrageSet())
            addCall(BarrageRepository.loadBarrages(String.valueOf(System.currentTimeMillis() / 1000), new HttpCallback<List<BarrageModel>>() {
                @Override
                public void onSuccess(final List<BarrageModel> list) {
                    if (list == null || list.size() == 0) {
                        // An empty or null response schedules another attempt after 10 seconds
                        // instead of animating.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadBarrages();
                            }
                        }, 10000);
                    } else {
                        showBarrages(list);
                    }
                }

                // A failure schedules no retry, so the barrage loop stops.
                @Override
                public void onFailure(ServerResultCode resultCode, String resultMsg) {
                }
            }));
    }

    /**
     * Keeps only entries newer than the createTime saved from the previous batch and formats each
     * as province, user name and amount. It then either animates them or polls again later.
     */
    private void showBarrages(List<BarrageModel> list) {
        barrageMessages.clear();

        // 与上次保存的 createTime 对比，跳过已显示过的弹幕
        String lastCreateTime = AppPrefs.getCreateTime();
        for (int i = 0; i < list.size(); i++) {
            // The first entry's createTime is stored as the marker for the next batch. Newer
            // entries are found with String.compareTo, which compares lexicographically, so this
            // matches time order only when the createTime strings sort that way.
            AppPrefs.setCreateTime(list.get(0).createTime);

            // With no stored marker, every entry in the batch is shown.
            if (lastCreateTime.isEmpty()) {
                barrageMessages.add(list.get(i).province + " " + list.get(i).userName + " ￥ " + list.get(i).investAmount);
            } else {
                if (list.get(i).createTime.compareTo(lastCreateTime) > 0){
                    barrageMessages.add(list.get(i).province + " " + list.get(i).userName + " ￥ " + list.get(i).investAmount);
                }
            }
        }
        // Nothing new to show, so polling resumes after 10 seconds.
        if (barrageMessages == null || barrageMessages.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBarrages();
                }
            }, 10000);
        } else {
            // 弹幕
            BarrageAnimator barrageAnimator = new BarrageAnimator(barrageMessages, list, barrageView, barrageText, barrageImage);
            barrageAnimator.start();

            // When the animation finishes, the next batch is requested, which keeps the loop
            // going.
            barrageAnimator.setListener(new BarrageAnimator.BarrageListener() {
                @Override
                public void onFinish() {
                    loadBarrages();
                }
            });
        }
    }

    /**
     * 加载页面数据
     */
    private void loadDetail() {
        // Drops overlapping requests. The flag is cleared only in the two callbacks below.
        if (loadingDetail) {
            return;
        }
        loadingDetail = true;

        addCall(InvestEqApi.getEquityDetail(investItemId, new HttpCallback<InvestEqDetailModel>() {
            @Override
            public void onSuccess(InvestEqDetailModel detailModels) {
                // The overlay is dismissed before the model is bound. If binding throws, the catch
                // block makes loadingView visible again.
                loadingView.setVisibility(View.GONE);
                pageStateHelper.hide();
                loadingDetail = false;
                refreshLayout.setRefreshing(false);

                try {
                    detailModel = detailModels;

                    // An auto-transfer status of "0" hides the auto-buy row and "1" shows it. In
                    // the not-enabled case, a non-empty label replaces the "未开启" text.
                    if ("0".equals(detailModel.getAutoTransferStatus())) {
                        autoBuyView.setVisibility(View.GONE);
                    } else if ("1".equals(detailModel.getAutoTransferStatus())) {
                        autoBuyView.setVisibility(View.VISIBLE);
                        if ("0".equals(detailModel.getAutoTransfer())) {
                            if (!detailModel.getLabel().isEmpty()) {
                                autoSettingText.setText(detailModel.getLabel());
                            } else {
                                autoSettingText.setText("未开启");
                            }
                        } else if ("1".equals(detailModel.getAutoTransfer())) {
                            autoSettingText.setText("已开启");
                        }
                    }

                    // Personal figures are filled only when a user token exists. A negative value
                    // shows as "0.00", and a null field keeps the earlier text. A non-numeric
                    // value throws, and the catch below skips the rest of the binding.
                    if (UserPrefs.getUserToken() != null && UserPrefs.getUserToken().length() != 0) {
                        if (detailModels.getYesterdayRevenue() != null) {
                            if (Double.parseDouble(detailModels.getYesterdayRevenue()) < 0) {
                                earnsText.setText("0.00");
                            } else {
                                // 昨日收益
                                earnsText.setText(MoneyUtils.format(Double.parseDouble(detailModels.getYesterdayRevenue())));
                            }
                        }
                        if (detailModels.getCumulativerevenue() != null) {
                            if (Double.parseDouble(detailModels.getCumulativerevenue()) < 0) {
                                earnsCountText.setText("0.00");
                            } else {
                                // 累计收益
                                earnsCountText.setText(MoneyUtils.format(Double.parseDouble(detailModels.getCumulativerevenue())));
                            }
                        }
                        if (detailModels.getHoldingAmount() != null) {
                            if (Double.parseDouble(detailModels.getHoldingAmount()) < 0) {
                                amountText.setText("0.00");
                            } else {
                                // 持仓金额
                                amountText.setText(MoneyUtils.format(Double.parseDouble(detailModels.getHoldingAmount())));
                            }
                        }
                        if (detailModels.getPurchaseAmount() != null) {
                            if (Double.parseDouble(detailModels.getPurchaseAmount()) < 0) {
                                dealWithView.setText("0.00");
                            } else {
                                // 已成交金额
                                dealWithView.setText(MoneyUtils.format(Double.parseDouble(detailModels.getPurchaseAmount())));
                            }
                        }
                    }
                    // MoneyUtils.toFloat converts the string fields. The ring animates to the
                    // annual revenue, with the added-rate value as the total, the scale list from
                    // the model and the residual amount as the limit.
                    float totalProgress = MoneyUtils.toFloat(detailModel.getAnnualRevenueAdd());
                    float progress = MoneyUtils.toFloat(detailModels.getAnnualrevenue());
                    float limitProgress = MoneyUtils.toFloat(detailModels.getResidualAmount());
                    progressBar.animateTo(progress, totalProgress, detailModels.getDegreeScaleList(), limitProgress);

                    // A non-empty hint is shown as text, tappable when a hint URL exists. Without
                    // a hint, a hint URL shows the small rule icon instead.
                    if (!TextUtils.isEmpty(detailModels.getHintTxt())) {

                        otherView.setVisibility(View.VISIBLE);
                        otherView.setText(detailModels.getHintTxt());
                        // getWidth returns the width from the last layout pass, not one measured
                        // for the new text. Above 0.86 of the screen width, the view gets 15dp
                        // side margins and a 30dp top margin.
                        if (computeWidthRatio() > WIDTH_RATIO_THRESHOLD) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(otherView.getLayoutParams());
                            layoutParams.setMargins((int) DisplayUtils.dpToPx(15), (int) DisplayUtils.dpToPx(30), (int) DisplayUtils.dpToPx(15), 0);
                            otherView.setLayoutParams(layoutParams);
                        }
                        if (!TextUtils.isEmpty(detailModels.getHintUrl())) {
                            otherView.setClickable(true);
                            otherView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // detailModel is read at click time, so after a reload the URL
                                    // opened comes from the newer model.
                                    startActivity(WebViewActivity.createIntent(getActivity(), "加息规则", detailModel.getHintUrl()));
                                }
                            });
                        } else {
                            otherView.setClickable(false);
                        }
                    } else {
                        otherView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(detailModels.getHintUrl())) {
                            addRuleImage.setVisibility(View.VISIBLE);
                            addRuleImage.setClickable(true);
                            addRuleImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(WebViewActivity.createIntent(getActivity(), "加息规则", detailModel.getHintUrl()));
                                }
                            });
                        } else {
                            addRuleImage.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(detailModels.getDescribeImage())) {
                        flyLayout.setVisibility(View.VISIBLE);
                        ImageLoader2.load(detailModels.getDescribeImage(), headerImage);
                    } else {
                        flyLayout.setVisibility(View.GONE);
                    }
                    //资产介绍
                    fillLiveChildren(detailModels.getDescription());
                    //投资规则
                    fillRuleList(detailModels.getProduct());
                    //剩余金额
                    double resAmount = MoneyUtils.toDouble(detailModel.getResidualAmount());
                    //最低投资金额
                    minInvestment = MoneyUtils.toDouble(detailModel.getMinInvestment());
                    //投资状态描述
                    String displayStatus = detailModel.getItemStatusName();

                    // 先隐藏登录按钮
                    loginButton.setVisibility(View.GONE);
                    // 状态为 0 或剩余金额小于最低投资金额时，显示不可投资状态
                    if ("0".equals(detailModels.getItemStatus()) || resAmount < minInvestment) {
                        alreadyFullButton.setText(displayStatus);
                        alreadyFullButton.setVisibility(View.VISIBLE);
                        exitView.setVisibility(View.GONE);
                        loginButton.setVisibility(View.GONE);
                        // 隐藏限额说明和预计收益
                        showText.setVisibility(View.GONE);
                        expectText.setVisibility(View.GONE);
                    } else {
                        alreadyFullButton.setVisibility(View.GONE);
                        exitView.setVisibility(View.VISIBLE);
                        tenderButton.setEnabled(true);

                        availableBalance = MoneyUtils.toDouble(detailModels.getAvailableBalance());
                        if (availableBalance < 0) {
                            availableBalance = 0.0;
                        }
                        // The limit description goes into the hint shown while the input has
                        // focus.
                        showText.setText(detailModels.getLimitDescription());
                        availableBalance = MoneyUtils.toDouble(detailModel.getAvailableBalance());
                        // With a balance of zero or below the minimum, the input is cleared and
                        // disabled and the button asks for a top-up. startTender then passes true
                        // for its balance flag.
                        if (availableBalance <= 0 || availableBalance < minInvestment) {
                            tenderButton.setText("请先充值");
                            bottomEdit.setText("");
                            bottomEdit.setHint("余额不足 " + MoneyUtils.format(minInvestment) + " 元");
                            bottomEdit.setEnabled(false);
                        } else {
                            tenderButton.setText(displayStatus);
                            bottomEdit.setEnabled(true);
                            // The revenue per ten thousand yuan is divided down to a per-yuan
                            // rate. Example: 1.5 becomes 0.00015. The rate and the limit are
                            // updated only in this branch, so otherwise they keep their earlier
                            // values.
                            dailyRevenueRate = MoneyUtils.toDouble(detailModels.getWanyuanRevenue()) / 10000;
                            limitAmount = MoneyUtils.toDouble(detailModels.getLimitAmount());
                            // The limit goes through MoneyUtils.roundToStep with the minimum
                            // investment. The prefill below then fires afterTextChanged, which
                            // computes the estimate.
                            limitAmount = MoneyUtils.roundToStep(limitAmount, minInvestment);

                            bottomEdit.setText(MoneyUtils.format(limitAmount));
                        }

                /*
                 *  收起键盘并隐藏提示
                 */
                        resetInputState();
                    }
                } catch (Exception e) {
                    // Any exception while binding re-shows the loading view and is logged.
                    // loadingDetail was already cleared above, so a refresh can try again.
                    loadingView.setVisibility(View.VISIBLE);
                    Logger.e(e);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String resultMsg) {
                // The flag and the spinner are reset first, so a later refresh or retry can run.
                // The helper's error state offers the retry runnable that calls loadDetail.
                loadingDetail = false;
                refreshLayout.setRefreshing(false);
                try {
                    ToastUtils2.show(resultMsg);
                    loadingView.setVisibility(View.VISIBLE);
                    pageStateHelper.showError(resultCode, resultMsg);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }));
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (id == R.id.equ_detail_back_btn) {
            getActivity().finish();
        } else {
            resetInputState();

            if (detailModel == null) {
                ToastUtils2.show("服务器有点忙，请稍后再试");
                return;
            }
            switch (id) {
                case R.id.equ_detail_earns_layout:
                    // 收益说明
                    if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                        ToastUtils2.show("请检查网络连接");
                    } else {
                        startActivity(WebViewActivity.createIntent(getActivity(), "收益说明", detailModel.getRevenueDescriptionUrl()));
                    }
                    return;
                case R.id.equ_detail_autobuy:
                    handleAutoBuy();
                    break;
                case R.id.equ_detail_txt_autoSetting:
                    handleAutoBuy();
                    break;

                case R.id.equ_detail_live:
                    // liveExpanded and ruleExpanded are true while their sections are hidden, so a
                    // tap that reads true reveals the list and turns the arrow up.
                    if (liveExpanded) {
                        liveExpanded = false;
                        liveImage.setImageResource(R.drawable.arrow_sideways_up);
                        liveChildLayout.setVisibility(View.VISIBLE);
                    } else {
                        liveExpanded = true;
                        liveImage.setImageResource(R.drawable.arrow_sideways_down);
                        liveChildLayout.setVisibility(View.GONE);
                    }
                    return;
                case R.id.equ_detail_service:
                    if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                        ToastUtils2.show("请检查网络连接");
                    } else {
                        startActivity(WebViewActivity.createIntent(getActivity(), "", detailModel.getServiceAgreementUrl()));
                    }
                    return;
                case R.id.equ_detail_rule:
                    if (ruleExpanded) {
                        ruleExpanded = false;
                        ruleChildLayout.setVisibility(View.VISIBLE);
                        ruleImage.setImageResource(R.drawable.arrow_sideways_up);
                    } else {
                        ruleExpanded = true;
                        ruleChildLayout.setVisibility(View.GONE);
                        ruleImage.setImageResource(R.drawable.arrow_sideways_down);
                    }
                    return;
                case R.id.equ_component:
                    // Opens the product list for this item with the type argument "2". Control
                    // then continues to the checks below.
                    FragmentHostActivity.startFragment(getActivity(), InvestProductsFragment.newInstance(detailModel.getItemId(), "2"));
                    break;

            }
            // These checks apply to every id that reaches here, including auto-buy and the
            // component list. Offline shows a toast, and a logged-out user is sent to
            // LoginActivity.
            if (NetworkUtils2.getNetworkType(getActivity()) == -1) {
                ToastUtils2.show("请检查网络连接");
                return;
            } else if (!UserPrefs.isUserLoggedIn()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            switch (id) {
                case R.id.detail_bottom_btn_tender:
                    //投资，防抖
                    ClickUtils.setClickableDelayed(v, 1000);
                    // setClickableDelayed disables the button for 1000 ms first, so a double tap
                    // cannot start two purchases.
                    startTender();
                    break;
                case R.id.equ_detail_withdraw:
                    //提现
                    handleWithdraw();
                    break;
                case R.id.equ_detail_amount_layout:
                    // 持仓
                    FragmentHostActivity.startFragment(getActivity(), InvestHoldingFragment.newInstance());
                    break;
                case R.id.equ_detail_earns_count_layout:
                    // 累计收益
                    FragmentHostActivity.startFragment(getActivity(), InvestEqAllIncomeFragment.newInstance());
                    break;
                case R.id.equ_detail_dealWith_layout:
                    // 已成交
                    FragmentHostActivity.startFragment(getActivity(), InvestDetailTabFragment.newInstance());
                    break;
            }
        }
    }

    /**
     * 计算 otherView 宽度占屏幕宽度的比例
     */
    private double computeWidthRatio() {
        // Forces the view visible, then divides its last laid-out width by the display width in
        // pixels. Example: 930 px on a 1080 px screen gives about 0.861, just over the threshold.
        // A zero display width returns 0 instead of dividing.
        otherView.setVisibility(View.VISIBLE);
        int documentWidth = otherView.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int appWidth = dm.widthPixels;
        return appWidth == 0 ? 0 : (double) documentWidth / appWidth;
    }

    /**
     * With an empty label, the auto-buy screen opens from the AccountGate callback. A non-empty
     * label disables the row and opens nothing.
     */
    private void handleAutoBuy() {
        if (TextUtils.isEmpty(detailModel.getLabel())) {
            autoBuyView.setEnabled(true);
            AccountGate.ensureAuthenticated(new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    FragmentHostActivity.startFragment(getActivity(), AutoBuyFragment.newInstance());
                }
            }, false, false, false, new LoadingDialog2(getActivity()), getActivity(), this);
        }else {
            autoBuyView.setEnabled(false);
        }
    }

    /**
     * A null item status shows a toast and goes no further. Otherwise, once AccountGate runs the
     * callback, the withdrawal info is fetched and the withdrawal screen opens with it. The same
     * dialog is handed to AccountGate and dismissed in both request callbacks.
     */
    private void handleWithdraw() {
        if (detailModel.getItemStatus() == null) {
            // itemStatus 为空时不可进入提现页面
            ToastUtils2.show("服务器有点忙，暂不可操作，请稍后再试");
        } else {
            final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
            AccountGate.ensureAuthenticated(new SafeRunnable() {
                @Override
                public void runWithExceptionCaught() {
                    addCall(WithdrawApi.getRolloutInfo(new HttpCallback<WithDrawDetailModel>() {
                        @Override
                        public void onSuccess(WithDrawDetailModel model) {
                            loadingDialog.dismiss();
                            // A null model counts as a server problem, and the withdrawal screen
                            // is not opened.
                            if (model == null) {
                                ToastUtils2.show("服务器有点忙,请稍后再试");
                            } else {
                                FragmentHostActivity.startFragment(getActivity(), WithdrawFragment.newInstance(model));
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String resultMsg) {
                            loadingDialog.dismiss();
                            ToastUtils2.show(resultMsg);
                        }
                    }));
                }
            }, true, false, false, loadingDialog, getActivity(), this);
        }
    }

    /**
     * The second flag given to AccountGate is true when the balance cannot cover the minimum, the
     * same condition that set the top-up state in loadDetail. submitTender runs only when the gate
     * invokes the callback.
     */
    protected void startTender() {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
        AccountGate.ensureAuthenticated(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                submitTender(loadingDialog);
            }
        }, true, availableBalance < minInvestment || availableBalance <= 0, true, loadingDialog, getActivity(), this);
    }

    private void submitTender(final LoadingDialog2 loadingDialog) {
        // The amount is re-read from the input. Below the minimum, only a toast is shown and no
        // request is sent. Example: with a minimum of 100, an input of 50 shows the
        // starting-amount message.
        double tenderAmount = MoneyUtils.toDouble(bottomEdit.getText().toString());
        if (tenderAmount < minInvestment) {
            ToastUtils2.show("起投金额为" + MoneyUtils.format(minInvestment) + "元");
        } else {
            loadingDialog.show();
            // On success, a non-null result opens the confirmation screen. A null result or an
            // exception shows the busy message.
            addCall(InvestEqApi.purchaseEquity(detailModel.getItemId(), tenderAmount, new HttpCallback<InvestEqTenderModel>() {
                @Override
                public void onSuccess(InvestEqTenderModel investEqTenderModel) {
                    loadingDialog.dismiss();
                    try {
                        if (investEqTenderModel == null) {
                            ToastUtils2.show(AccountGate.busyMessage);
                        } else {
                            FragmentHostActivity.startFragment(getActivity(), InvestEqSubmitFragment.newInstance(investEqTenderModel));
                        }
                    } catch (Exception e) {
                        ToastUtils2.show(AccountGate.busyMessage);
                        Logger.e(e);
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String resultMsg) {
                    loadingDialog.dismiss();
                    try {
                        String msg = resultMsg;
                        // Network errors or a lost connection map to the disconnected message, and
                        // a timeout maps to the busy message. The timeout check runs last, so it
                        // wins when both apply.
                        if (ServerResultCode.NETWORK_ERROR.equals(resultCode) || NetworkUtils2.getNetworkType(getActivity()) == -1) {
                            msg = "网络连接已断开";
                        }
                        if (ServerResultCode.TIME_OUT.equals(resultCode)) {
                            msg = AccountGate.busyMessage;
                        }
                        ToastUtils2.show(msg);
                    } catch (Exception e) {
                        ToastUtils2.show(AccountGate.busyMessage);
                        Logger.e(e);
                    }
                }
            }));
        }
    }

    /**
     * Lays the strings out two per row, each with the audit icon on its left. Example: five
     * strings make three rows, and the last row has one cell. Null or empty input returns before
     * clearing, so earlier rows stay.
     */
    private void fillLiveChildren(List<String> description) {
        if (description == null || description.size() == 0) {
            return;
        }
        liveChildLayout.removeAllViews();
        int textColor = Color.parseColor("#868686");
        LinearLayout.LayoutParams rootLpw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object serves every cell. Zero width with weight 1, inside a row of weight
        // sum 2, gives each cell half the row, including a lone last cell.
        LinearLayout.LayoutParams cellLpw = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < description.size(); i += 2) {
            LinearLayout root = new LinearLayout(getActivity());
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setWeightSum(2);

            TextView cell1 = new TextView(getActivity());
            cell1.setLayoutParams(cellLpw);
            cell1.setTextColor(textColor);
            cell1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            cell1.setText(description.get(i));
            cell1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.invest_detail_audit), null, null, null);
            root.addView(cell1);

            // A second cell is added only when index i + 1 is within the list.
            if (i + 1 <= description.size() - 1) {
                TextView cell2 = new TextView(getActivity());
                cell2.setLayoutParams(cellLpw);
                cell2.setTextColor(textColor);
                cell2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                cell2.setText(description.get(i + 1));
                cell2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.invest_detail_audit), null, null, null);
                root.addView(cell2);
            }
            liveChildLayout.addView(root, rootLpw);
        }
    }

    /**
     * Inflates one row per map, with the key as the title and the value as the content, both with
     * "<br>" removed. If a map holds several entries, the texts shown are the last ones the
     * iteration visits. A null list leaves the old rows, and an empty list clears them.
     */
    private void fillRuleList(List<Map<String, String>> product) {
        if (product == null) {
            return;
        }
        ruleChildLayout.removeAllViews();

        for (Map<String, String> map : product) {
            // Inflating with a null parent means addView below applies the container's default
            // layout parameters to each row.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_toinvest_equ_detail, null);
            TextView topText = (TextView) findViewIn(R.id.equ_detail_rule_title, itemView);
            TextView bottomText = (TextView) findViewIn(R.id.equ_detail_rule_content, itemView);
            for (String key : map.keySet()) {
                topText.setText(key.replace("<br>", ""));
            }
            for (String value : map.values()) {
                bottomText.setText(value.replace("<br>", ""));
            }
            ruleChildLayout.addView(itemView);
        }
    }
}
