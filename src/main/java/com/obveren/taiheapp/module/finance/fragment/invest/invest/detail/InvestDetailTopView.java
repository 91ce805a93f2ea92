/*
 * Header view for an investment detail page that inflates a fixed layout into this FrameLayout and
 * caches its child views for the hosting page to fill. setStyleResources sets the background and
 * icons, bindData fills the rate, amount, duration, style, limit and reward/coupon lines, and
 * setSlidingTxt swaps the drag hint. Tapping the top region calls onShow on the PageSwitchListener
 * registered through setOnFrgClickListener, and tapping the sliding strip calls onHide, so that
 * listener drives the page switching. All three constructors chain to the three-argument one, so
 * the views exist as soon as construction ends.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obveren.taiheapp.R;

/**
 * 篇头专用view
 */
public class InvestDetailTopView extends FrameLayout{
    /**
     * Child views looked up once in initViews and reused by every setter; none are looked up again
     * later.
     */
    private TextView rateText,addRateText,remainAmountText,limitText,amountText,durationText,styleText,rewardText,couponText,slidingText;
    private View layoutView,frgView,rewardsView,slidingView;
    /**
     * Receives show and hide callbacks from the two tappable regions; stays null until
     * setOnFrgClickListener is called.
     */
    private BaseInvestDetailFragment.PageSwitchListener frgClickListener;

    public InvestDetailTopView(Context context) {
        this(context, null, 0);
    }

    public InvestDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    private void initViews(Context context) {

        // Passing this as the root attaches the layout as a child of this view, so the returned
        // view is this container and the lookups below search the inflated hierarchy.
        View view = inflate(context, R.layout.view_invest_detail_top, this);
        frgView = view.findViewById(R.id.detail_top_frg);
        frgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a tap before any listener is registered do nothing.
                if (null != frgClickListener)
                    frgClickListener.onShow();
            }
        });
        layoutView = view.findViewById(R.id.detail_top_layout);
        rateText = (TextView) view.findViewById(R.id.detail_top_rate_txt);
        addRateText = (TextView) view.findViewById(R.id.detail_top_add_rate_txt);
        remainAmountText = (TextView) view.findViewById(R.id.detail_top_remain_amount);
        limitText = (TextView) view.findViewById(R.id.detail_top_limit);
        amountText = (TextView) view.findViewById(R.id.detail_top_amount_txt);
        durationText = (TextView) view.findViewById(R.id.detail_top_duration_txt);
        styleText = (TextView) view.findViewById(R.id.detail_top_style_txt);
        rewardsView = view.findViewById(R.id.detail_top_view_rewards);
        couponText = (TextView) view.findViewById(R.id.detail_coupon);
        rewardText = (TextView) view.findViewById(R.id.detail_top_reward);
        slidingView = view.findViewById(R.id.detail_top_sliding_view);
        slidingText = (TextView) view.findViewById(R.id.detail_top_sliding);
        slidingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counterpart of the top-region tap: the sliding strip asks the listener to hide
                // the page.
                frgClickListener.onHide();
            }
        });
    }

    /**
     * Each drawable id goes in the top slot of its TextView, above the text, while the other slots
     * are cleared with 0.
     */
    public void setStyleResources(int backgroundId,
                                  int amountDrawId,
                                  int durationDrawId,
                                  int styleDrawId){
        layoutView.setBackgroundResource(backgroundId);
        amountText.setCompoundDrawablesWithIntrinsicBounds(0,amountDrawId,0,0);
        durationText.setCompoundDrawablesWithIntrinsicBounds(0,durationDrawId,0,0);
        styleText.setCompoundDrawablesWithIntrinsicBounds(0,styleDrawId,0,0);
    }

    public void setOnFrgClickListener(BaseInvestDetailFragment.PageSwitchListener listener){
        frgClickListener = listener;
    }
    public void bindData(String rate,
                         String addRate,
                         String remainAmount,
                         boolean isAlpha,
                         String limit,
                         String amount,
                         String duration,
                         String style,
                         String rewardStr,
                         boolean isSupportRewardCoupon,
                         boolean isSupportCashbackCoupon){

        rateText.setText(rate);
        addRateText.setText(addRate);
        remainAmountText.setText(remainAmount);
        // isAlpha picks translucent white for the rate, extra rate and remaining amount, and
        // otherwise opaque white, so each call overwrites the colours left by the previous call.
        if (isAlpha) {
            remainAmountText.setTextColor(getResources().getColor(R.color.font_white_transparent));
            rateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
            addRateText.setTextColor(getResources().getColor(R.color.font_white_transparent));
        }else{
            remainAmountText.setTextColor(getResources().getColor(R.color.white));
            rateText.setTextColor(getResources().getColor(R.color.white));
            addRateText.setTextColor(getResources().getColor(R.color.white));
        }
        // A null or empty limit hides the line with GONE, so it takes up no space; otherwise the
        // text is set and the line is shown again.
        if (TextUtils.isEmpty(limit)){
            limitText.setVisibility(GONE);
        }else{
            limitText.setText(limit);
            limitText.setVisibility(VISIBLE);
        }
        amountText.setText(amount);
        durationText.setText(duration);
        styleText.setText(style);
        // There are three cases. With no reward text and no coupon support, the whole rewards
        // block is hidden. With no reward text but some coupon support, the coupon message goes
        // into rewardText with the coupon icon and couponText is hidden. With reward text, that
        // text is shown with the rewards icon and any coupon message moves to couponText. For
        // example, an empty rewardStr with only the cashback flag true shows the cashback-only
        // message in rewardText.
        if (TextUtils.isEmpty(rewardStr) && !isSupportCashbackCoupon && !isSupportRewardCoupon){
            rewardsView.setVisibility(GONE);
        }else if (TextUtils.isEmpty(rewardStr)){
            rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_coupon,0,0,0);
            couponText.setVisibility(GONE);
            if (isSupportCashbackCoupon && isSupportRewardCoupon){
                rewardText.setText("支持使用加息券、返现券");
            }else if (isSupportCashbackCoupon){
                rewardText.setText("支持使用返现券");
            }else if (isSupportRewardCoupon){
                rewardText.setText("支持使用加息券");
            }
        }else{
            rewardText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_rewards,0,0,0);
            rewardText.setText(rewardStr);
            // When reward text is present, couponText is shown only if at least one coupon type is
            // supported; the branches below pick the combined or single message.
            if (!isSupportCashbackCoupon && !isSupportRewardCoupon){
                couponText.setVisibility(GONE);
            }else {
                couponText.setVisibility(VISIBLE);
                if (isSupportCashbackCoupon && isSupportRewardCoupon){
                    couponText.setText("支持使用加息券、返现券");
                }else if (isSupportCashbackCoupon){
                    couponText.setText("支持使用返现券");
                }else if (isSupportRewardCoupon){
                    couponText.setText("支持使用加息券");
                }
            }
        }
    }
    /**
     * true shows the drag-up hint with the up icon and false shows the drag-down hint with the
     * down icon; both icons sit in the left slot.
     */
    public void setSlidingTxt(boolean isUp){
        if (isUp){
            slidingText.setText("向上拖动,查看更多详情");
            slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_up_sliding,
                    0,0,0);

        }else {
            slidingText.setText("向下拖动,收起详情");
            slidingText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_down_sliding,
                    0,0,0);
        }

    }

}
