/*
 * A FrameLayout that inflates the top part of a product detail page, fills it from a detail model
 * and passes taps to a fragment-supplied listener. All constructors chain into initView, which
 * inflates the layout and caches the child views in fields. After construction, setData,
 * setBackgroundAndDrawables and setSlidingTxt only update those cached views. setData picks text,
 * colours and visibility from the model's pause, settlement and coupon flags. The listener lives
 * in one field that setOnFrgClickListener replaces.
 */
package com.obveren.finance.fragment.cunguan.beijing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obveren.base.utils.MoneyUtils;
import com.obveren.finance.R;
import com.obveren.finance.api.model.FinancialBjcgListItemDetailModel;

//概览版详情首页的上部分页面
public class FinancialBjcgFirstDetailTopView extends FrameLayout {
    //根布局
    private View rootLayout;
    /**
     * Clickable header area whose taps go to the listener's onTopClick.
     */
    private View detailTopFrgView;
    //头部不同的显示内容
    private TextView baseRateText, addRateText, remainAmountText, limitText;
    //下边的内容
    private TextView amountText, durationText, styleText, rewardText, couponText;
    //下栏奖励部分
    private View rewardsView, slidingView;
    private TextView slidingText;
    /**
     * Null until setOnFrgClickListener is called; both click handlers read it when a tap happens,
     * not when they are created.
     */
    private BjcgDetailBaseFragment.FrgClickListener frgClickListener;

    public FinancialBjcgFirstDetailTopView(Context context) {
        this(context, null);
    }

    public FinancialBjcgFirstDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and initView runs after super so that inflate can attach the
     * layout to this view.
     */
    public FinancialBjcgFirstDetailTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout as a child and returns this view,
        // so the lookups below search the inflated tree.
        View view = inflate(context, R.layout.finance_frg_first_detail_top, this);
        detailTopFrgView = view.findViewById(R.id.detail_top_frg);
        detailTopFrgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Header taps made before a listener is set are ignored.
                if (frgClickListener != null)
                    frgClickListener.onTopClick();
            }
        });
        rootLayout = view.findViewById(R.id.detail_top_layout);
        baseRateText = (TextView) view.findViewById(R.id.detail_top_rate_txt);
        addRateText = (TextView) view.findViewById(R.id.detail_top_add_rate_txt);
        remainAmountText = (TextView) view.findViewById(R.id.detail_top_remain_amount);
        limitText = (TextView) view.findViewById(R.id.detail_top_limit);

        amountText = (TextView) view.findViewById(R.id.detail_top_amount_txt);
        durationText = (TextView) view.findViewById(R.id.detail_top_duration_txt);
        styleText = (TextView) view.findViewById(R.id.detail_top_style_txt);

        //下栏奖励部分的view组
        rewardsView = view.findViewById(R.id.detail_top_view_rewards);
        couponText = (TextView) view.findViewById(R.id.detail_coupon);
        rewardText = (TextView) view.findViewById(R.id.detail_top_reward);

        //滑动的View
        slidingView = view.findViewById(R.id.detail_top_sliding_view);
        slidingText = (TextView) view.findViewById(R.id.detail_top_sliding);
        slidingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                frgClickListener.onBottomClick();
            }
        });
    }

    /**
     * Resource ids are applied as given; the three drawables go in the top slot, above each text,
     * and an id of 0 sets no drawable there.
     */
    public void setBackgroundAndDrawables(int backgroundResId, int amountResId, int durationResId, int styleResId) {
        //头部背景
        rootLayout.setBackgroundResource(backgroundResId);
        //下边的三个文字
        amountText.setCompoundDrawablesWithIntrinsicBounds(0, amountResId, 0, 0);
        durationText.setCompoundDrawablesWithIntrinsicBounds(0, durationResId, 0, 0);
        styleText.setCompoundDrawablesWithIntrinsicBounds(0, styleResId, 0, 0);
    }

    public void setOnFrgClickListener(BjcgDetailBaseFragment.FrgClickListener frgClickListener) {
        this.frgClickListener = frgClickListener;
    }

    /**
     * Reads detailModel's fields directly, so the model must be non-null; each call overwrites
     * every text, colour and visibility that it sets.
     */
    public void setData(FinancialBjcgListItemDetailModel detailModel) {

        //设置基础利率
        baseRateText.setText(detailModel.baseRate);
        //设置附加利率
        addRateText.setText(TextUtils.isEmpty(detailModel.addRate) ? "%" : "+" + MoneyUtils.formatRate(detailModel.addRate) + "%");
        //根据暂停和结算状态设置剩余可投金额等文字的颜色

        if ("1".equals(detailModel.isPause) || "1".equals(detailModel.settlement)) {
            //如果此产品暂停发售或已结算
            remainAmountText.setTextColor(getResources().getColor(R.color.font_white_transparent));
            baseRateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
            addRateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
            // A paused or settled product always shows zero remaining, whatever availAmount holds.
            remainAmountText.setText("0.00元");
        } else {
            remainAmountText.setTextColor(getResources().getColor(R.color.white));
            baseRateText.setTextColor(getResources().getColor(R.color.white));
            addRateText.setTextColor(getResources().getColor(R.color.white));
            // Amounts of 10000 or more are divided by 10000 and shown in 万 units, so 25000 is
            // passed to format as 25000 / 10000 with 万 appended; smaller amounts are shown in 元.
            if (detailModel.availAmount >= 10000) {
                remainAmountText.setText(MoneyUtils.format(detailModel.availAmount / 10000) + "万");
            } else {
                remainAmountText.setText(MoneyUtils.format(detailModel.availAmount) + "元");
            }
        }

        // A null or empty description hides the limit line, and VISIBLE must be set again here
        // because an earlier call may have hidden it.
        if (TextUtils.isEmpty(detailModel.limitDescription)) {
            limitText.setVisibility(GONE);
        } else {
            limitText.setVisibility(VISIBLE);
            limitText.setText("*   " + detailModel.limitDescription);
        }
        //设置起投金额、融资期限、还款方式内容

        amountText.setText(MoneyUtils.format(detailModel.minInvestAmount) + "元起投");
        // The term is shown as a count of days, so a term of 30 reads 30天.
        durationText.setText(detailModel.term + "天");
        styleText.setText(detailModel.repayMethodName);
        //T币返还比例
        int rewardRate = MoneyUtils.toInt(detailModel.tbRate);

        // The reward row is hidden only when there is no T-coin rate and both flags are "1". Going
        // by the texts, "0" means that coupon type is supported.
        if (rewardRate == 0 && "1".equals(detailModel.isRate) && "1".equals(detailModel.isCashback)) {
            rewardsView.setVisibility(GONE);
        } else {
            rewardsView.setVisibility(VISIBLE);
            // With no T-coin rate, rewardText shows coupon support with the coupon icon. If
            // neither flag is "0" but they are not both "1", for example when one is null, no
            // branch matches and the earlier text stays.
            if (rewardRate == 0) {
                rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_coupon, 0, 0, 0);
                couponText.setVisibility(GONE);
                if ("0".equals(detailModel.isRate) && "0".equals(detailModel.isCashback)) {
                    rewardText.setText("支持使用加息券、返现券");
                } else if ("0".equals(detailModel.isCashback)) {
                    rewardText.setText("支持使用返现券");
                } else if ("0".equals(detailModel.isRate)) {
                    rewardText.setText("支持使用加息券");
                }
            } else {
                // A non-zero rate goes in rewardText, and coupon support moves to the separate
                // coupon line; tbRate "5" gives 返5%T币.
                rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_rewards, 0, 0, 0);
                rewardText.setText("返" + rewardRate + "%T币");
                // Both flags "1" means neither coupon type is supported, so the coupon line is
                // hidden.
                if ("1".equals(detailModel.isCashback) && "1".equals(detailModel.isRate)) {
                    couponText.setVisibility(GONE);
                } else {
                    couponText.setVisibility(VISIBLE);
                    if ("0".equals(detailModel.isCashback) && "0".equals(detailModel.isRate)) {
                        couponText.setText("支持使用加息券、返现券");
                    } else if ("0".equals(detailModel.isCashback)) {
                        couponText.setText("支持使用返现券");
                    } else if ("0".equals(detailModel.isRate)) {
                        couponText.setText("支持使用加息券");
                    }
                }
            }

        }

    }

    /**
     * 滑动的文字
     *
     * @param isTop 是否在滑动的最顶端
     */
    public void setSlidingTxt(boolean isTop) {
        // At the top the hint points up with the up-arrow icon; otherwise it points down to
        // collapse the details.
        if (isTop) {
            slidingText.setText("向上拖动,查看更多详情");
            slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_up_sliding, 0, 0, 0);
        } else {
            slidingText.setText("向下拖动,收起详情");
            slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_detail_down_sliding, 0, 0, 0);
        }
    }
}
