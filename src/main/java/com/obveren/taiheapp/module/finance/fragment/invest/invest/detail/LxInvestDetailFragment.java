/*
 * Detail screen for loan info type "5": it fixes investType to "5" and replaces the standard
 * bottom bar with an alternate bar whose click closes the activity. It requests data through
 * TenderZeroApi, guarded by the shared loading flag. Each response goes to the child second page,
 * and a successful one is also bound to the summary view. The full-screen error and the first-page
 * bar style apply only to the first response. The pay-dialog hook does nothing here.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.view.View;

import com.obveren.base.utils.BackIconUtils;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.api.request.TenderZeroApi;
import com.obveren.taiheapp.model.LxTenderDetailsModel;

import java.util.List;

/**
 * 零溢理财详情
 */
public class LxInvestDetailFragment extends BaseInvestDetailFragment {

    /**
     * Keeps the id from the arguments for every request, because investId is replaced by the
     * returned item id after each success.
     */
    private String investIdForLx;

    /**
     * Only the first response may show the full-screen error or switch to the first-page bar
     * style.
     */
    private boolean firstRequest = true;

    public static LxInvestDetailFragment newInstance(String tenderId) {
        Bundle args = new Bundle();
        args.putString(ARG_INVEST_ID, tenderId);
        // Only the id and loan info type go into the arguments; investType is set in initViews4.
        args.putString(ARG_LOAN_INFO_TYPE, "5");
        LxInvestDetailFragment fragment = new LxInvestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews4(View rootView) {
        super.initViews4(rootView);
        BackIconUtils.applyStyle(backButton);

        investIdForLx = investId;
        investType = "5";
        topView.setStyleResources(R.drawable.homepage_bg,// 背景
                R.drawable.detail_sb_amount,// 剩余金额
                R.drawable.detail_limit,// 限制条件
                R.drawable.detail_style);// 还款方式
        // Colours must be set before applySecondTopBarStyle reads them; the first-page style waits
        // for the first successful load.
        initColors();
        applySecondTopBarStyle();
        // 设置总布局和零溢理财的布局
        findView(R.id.detail_bottom).setVisibility(View.GONE);
        findView(R.id.detail_bottom_lx).setVisibility(View.VISIBLE);
        findView(R.id.detail_bottom_lx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    protected void initColors() {
        // 第一个和第二个的颜色值
        firstBgColor = getResources().getColor(R.color.blue);
        secondBgColor = getResources().getColor(R.color.frgTitleBgColor);
        firstTextColor = getResources().getColor(R.color.white);
        secondTextColor = getResources().getColor(R.color.trpay_font_normal);
        accentColor = getResources().getColor(R.color.blue);
        blackColor = getResources().getColor(R.color.black);
    }

    @Override
    protected void loadData() {
        // Skips the call while a request is in flight; both callbacks clear the flag.
        if (loading)
            return;
        loading = true;
        addCall(TenderZeroApi.tenderZero(investIdForLx, loanInfoType, new HttpCallback<LxTenderDetailsModel>() {
            @Override
            public void onSuccess(LxTenderDetailsModel data) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (data == null) {
                    // A null payload shows "暂无数据" full-screen only on the first response; later
                    // null responses only update the second page.
                    if (firstRequest) {
                        loadingView.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                    firstRequest = false;
                    secondFragment.setLxData(null, ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    if (firstRequest) {
                        applyFirstTopBarStyle();
                    }
                    firstRequest = false;
                    loadingView.hide();
                    // 更新本地投资id
                    investId = data.getItemId();
                    // 加载下一个frg
                    loadSecondFragment();
                    // 设置数据给下一个页面
                    secondFragment.setLxData(data, ServerResultCode.OK, "");
                    // 绑定本页面数据
                    bindDetail(data);
                }
            }

            @Override
            public void onFailure(ServerResultCode error, String msg) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Failures also create the second page, so that it can show the error along with
                // the toast.
                loadSecondFragment();
                secondFragment.setLxData(null, error, msg);
                ToastUtils2.show(msg);
                if (firstRequest) {
                    loadingView.showError(error, msg);
                }
                firstRequest = false;
            }
        }));
    }

    /**
     * 绑定页面数据
     */
    private void bindDetail(LxTenderDetailsModel model) {
        // Full unless itemState is "1" and the remaining amount is at least the minimum, e.g.
        // state "1" with 500 left against a minimum of 1000 is full; a full item shows "0.00元",
        // and from 10000 up the remaining amount is shown divided by 10000 with "万", e.g. 25000
        // gives 2.5 formatted.
        titleText.setText(model.getItemTitle());

        // 剩余可投金额
        double remainValue = MoneyUtils.toDouble(model.getResidualAmount());
        // 最低投资额
        minInvestAmount = MoneyUtils.toDouble(model.getMinInvestment());
        // 判断是否满标
        fullState = "1".equals(model.getItemState()) && remainValue >= minInvestAmount ? false : true;

        // 年利率
        String rate = MoneyUtils.format(model.getItemRate());
        // 剩余金额
        String restLimit = fullState ? "0.00元" : remainValue >= 10000 ? MoneyUtils.format(remainValue / 10000d) + "万" :
                MoneyUtils.format(remainValue) + "元";
        // 活动描述
        String activity = "";
        // Each reward line gets the "*   " prefix, and lines are joined with newlines without a
        // trailing one.
        List<String> descrpList = model.getRewardDescription();
        if (descrpList != null && descrpList.size() > 0) {
            String prefix = "*   ";
            for (String s : descrpList) {
                activity += (activity.isEmpty() ? "" : "\n") + prefix + s;
            }
        }

        // 限制条件
        String limit = (int) minInvestAmount + "元起投";
        // 还款方式
        String style = model.getItemRepayDate() + model.getItemRepayPeriodunit();

        // The minimum text truncates to an int, e.g. 100.5 becomes "100元起投"; the last two flags
        // are true when the coupon rate or the coupon cash is zero.
        topView.bindData(rate, "%", restLimit, fullState, activity, limit, style, model.getItemRepayTypeName
                (), model.getTbrate(), model.getCouponRate() == 0, model.getCouponCash() == 0);
    }

    /**
     * Has no body, so the confirm dialog created by showPayDialog is left as is.
     */
    @Override
    protected void onPayDialogShow(LoadingDialog2 dialog) {

    }
}
