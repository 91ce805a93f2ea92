/*
 * Shows one coupon, received as a serialized MyCouponItemModel, as a card at the top and a detail
 * area below, with one action button. newInstance stores the model in the arguments;
 * onCreateViewSafe inflates once and calls initViews, which reads the model back, looks up the
 * views, wires the button and runs bindDetails. bindDetails sets value text, sizes, colours and
 * backgrounds from couponType and status. It then calls bindTips twice to split the
 * "<br/>"-separated tips into the card rule area (section 1) and the detail rule area (section 2).
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.EventRegistry;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.api.model.MyCouponItemModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.fragment.lianlian.MyFinancialFragment2;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.widget.LoadingDialog2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponDetailFragment extends AutoRefreshFragment {
    /**
     * Argument key under which newInstance stores the model and initViews reads it back.
     */
    private static final String KEY_MODEL = "model";

    private LinearLayout itemView;
    private View coverView;
    private TextView moneySign;
    private TextView money;
    private TextView numSign;
    private TextView typeText;
    private LinearLayout ruleView;
    private TextView ruleUpText;
    private TextView ruleDownText;
    private TextView timeText;
    private TextView lastDateText;
    private ImageView coverImage;
    private TextView lockedText;

    private TextView detailTimeText;
    private TextView detailRuleUpText;
    private TextView detailRuleMiddleText;
    private TextView detailRuleDownText;
    private FrameLayout middleView;
    private FrameLayout downView;
    private Button actionButton;

    /**
     * Set once in initViews from the arguments and read by bindDetails and the button listener, so
     * it must be in place before either runs.
     */
    private MyCouponItemModel model;

    /**
     * The model goes in as a Serializable argument; initViews reads its model only from these
     * arguments, so the fragment is meant to be created here.
     */
    public static CouponDetailFragment newInstance(MyCouponItemModel model){
        CouponDetailFragment fragment=new CouponDetailFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(KEY_MODEL,model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public
    @Nullable
    View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is kept across view recreation, so the layout is inflated and initViews runs
        // once per fragment instance; later calls return the same tree.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.finance_bjcg_frg_mycoupon_details, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // Registers this fragment with EventRegistry under a fixed label; through the rootView
        // check this happens once per instance.
        EventRegistry.register("卡券详情",this);
        model= (MyCouponItemModel) getArguments().getSerializable(KEY_MODEL);

        itemView= (LinearLayout) findView(R.id.mycoupon_item_view);
        coverView = findView(R.id.mycoupon_item_cover);
        // The card's cover overlay is hidden here, and nothing else in this fragment shows it
        // again.
        coverView.setVisibility(View.GONE);
        moneySign = (TextView) findView(R.id.mycoupon_item_money_sign);
        money =(TextView) findView(R.id.mycoupon_item_money);
        numSign = (TextView) findView(R.id.mycoupon_item_num_sign);
        typeText = (TextView) findView(R.id.mycoupon_item_type);
        ruleView = (LinearLayout) findView(R.id.mycoupon_item_rule_view);
        ruleUpText = (TextView)findView( R.id.mycoupon_item_rule_up);
        ruleDownText = (TextView)findView( R.id.mycoupon_item_rule_down);
        timeText =  (TextView)findView(R.id.mycoupon_item_time);
        lastDateText = (TextView)findView(R.id.mycoupon_item_lastdate);
        coverImage = (ImageView)findView(R.id.mycoupon_cover);
        lockedText =  (TextView)findView(R.id.mycoupon_locked);

        detailTimeText = (TextView)findView(R.id.mycoupon_details_time);
        detailRuleUpText = (TextView)findView(R.id.mycoupon_details_rule_up);
        detailRuleMiddleText = (TextView)findView(R.id.mycoupon_details_rule_middle);
        detailRuleDownText = (TextView)findView(R.id.mycoupon_details_rule_down);
        middleView = (FrameLayout)findView(R.id.mycoupon_details_view_middle);
        downView = (FrameLayout)findView(R.id.mycoupon_details_view_down);
        actionButton= (Button) findView(R.id.mycoupon_details_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Branches on the same couponType codes as bindDetails: 3 starts the account
               // checks, 4 opens the financial fragment with argument 3 only while status is 0 (so
               // a locked status-3 coupon does nothing), and every other type opens the finance
               // channel through UrlRouter.
               if (model.couponType==3){     //免费提现券--立即提现
                    showConfirmDialog();
                }else if (model.couponType==4){ //加息券转让--立即转让
                  if (model.status==0){
                      FragmentHostActivity.startFragment(getActivity(), MyFinancialFragment2.newInstance(3));
                  }
                }else{  //其他加息券，返现券--立即投资
                   UrlRouter.open(getActivity(),"taihe://to_finance_channel?type=2");
                }
            }
        });
        // Must run after the findView calls above, since bindDetails writes to those fields.
        bindDetails();
    }

    /**
     * Works in two passes: first the value text and button by couponType (with status for type 4),
     * then colours, background and the days-left label only when status is 0 (usable) or 3
     * (locked). Any couponType outside 0, 1, 3 and 4 hides the whole card. Name, tips and dates
     * are bound last.
     */
    private void bindDetails() {
       int couponType=model.couponType;
       int validType=model.validType;
       int status=model.status;
        if (couponType==0){     //加息券
                moneySign.setVisibility(View.GONE);
                String rateValue = "" + model.rateValue;
                int count = rateValue.length();
                // Font size follows the printed length: a value printed as "1.5" has 3 characters
                // and gets 40dip, "12.5" has 4 and gets 35dip; the two branches cover every
                // length.
                if (count <= 3) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                } else if (count >= 4) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                }
                money.setText("" + model.rateValue);
                numSign.setVisibility(View.VISIBLE);
                actionButton.setText("立即投资");
                actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_jx);
        } else if (couponType == 1) {         //返现券
                moneySign.setVisibility(View.VISIBLE);
                String cashBackAmt = "" + model.cashBackAmt;
                int count = cashBackAmt.length();
                if (count <= 3) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                } else if (count >= 4) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                }
                money.setText("" + model.cashBackAmt);
                numSign.setVisibility(View.GONE);
                actionButton.setText("立即投资");
                actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_fx);
        } else if (couponType == 3) {                   //免费提现券
                moneySign.setVisibility(View.GONE);
                numSign.setVisibility(View.GONE);
                money.setText("免费");
                money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
               actionButton.setText("立即提现");
               actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_tx);
        } else if (couponType==4){   //加息券转让
                moneySign.setVisibility(View.GONE);
                String rateValue = "" + model.rateValue;
                int count = rateValue.length();
                if (count <= 3) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                } else if (count >= 4) {
                    money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                }
                // Type 4 shows the rate truncated toward zero, e.g. 2.9 displays as "2", while the
                // font size above was chosen from the untruncated text.
                int value= (int) model.rateValue;
                money.setText(""+value);
                numSign.setVisibility(View.VISIBLE);
                // Only statuses 0 and 3 set the button here; for any other status the button keeps
                // the text and background from the layout.
                if (status==0){
                    actionButton.setText("立即转让");
                    actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_zr);
                    lockedText.setVisibility(View.GONE);
                }else if (status==3){
                    actionButton.setText("锁定中");
                    actionButton.setBackgroundResource(R.drawable.finance_btn_mycoupon_lock_bg);
                    lockedText.setVisibility(View.VISIBLE);
                }
        }else {
                itemView.setVisibility(View.GONE);
            }
        // The used or expired stamp is never shown on this screen.
        coverImage.setVisibility(View.GONE);
        // For type 4 the locked label is left as the status check above set it, so a locked
        // transfer coupon keeps it visible.
        if(status==0||status==3){                          //可用或锁定
            if (couponType == 0) {
                lockedText.setVisibility(View.GONE);
                lastDateText.setTextColor(Color.parseColor("#e73228"));
                itemView.setBackgroundResource(R.drawable.finance_coupon_interest);
            } else if (couponType == 1) {
                lockedText.setVisibility(View.GONE);
                lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                itemView.setBackgroundResource(R.drawable.finance_trcash_back);
            } else if (couponType == 3) {
                lockedText.setVisibility(View.GONE);
                lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                itemView.setBackgroundResource(R.drawable.finance_trformalities);
            } else if (couponType == 4) {
                lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                itemView.setBackgroundResource(R.drawable.finance_tr_transfer);
            } else {
                itemView.setVisibility(View.GONE);
            }
            // Picks the expiry hint from validDays: 8 or more hides it, 4 to 7 shows the day count
            // (5 gives "(剩余5天)"), and 3, 2 and 1 show fixed texts for the day after tomorrow,
            // tomorrow and today. Zero or negative values match no branch and leave the label as
            // the layout set it.
            if (model.validDays > 7) {
                lastDateText.setVisibility(View.GONE);
            } else if (3 < model.validDays && model.validDays <= 7) {
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(剩余" + model.validDays + "天)");
            } else if (model.validDays == 3) {
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(后天到期)");
            } else if (model.validDays == 2) {
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(明天到期)");
            } else if (model.validDays == 1) {
                lastDateText.setVisibility(View.VISIBLE);
                lastDateText.setText("(今天到期)");
            }

        }
        typeText.setText(model.couponName);

        // The card rule area is filled only when tips has text; otherwise ruleView keeps its
        // layout state.
        if (!TextUtils.isEmpty(model.tips)) {
               bindTips(model.tips,1);
        }

        // validType 0 shows only the end date; any other value shows start "至" end, in the same
        // yyyy.MM.dd format on both card and detail views.
        if (validType == 0) {          //只显示到期日

           timeText.setText(formatDate(model.validTo));

            detailTimeText.setText(formatDate(model.validTo));

        } else {                      //显示起止日期

           timeText.setText(formatDate(model.validFrom)
                    + "至" + formatDate(model.validTo));

            detailTimeText.setText(formatDate(model.validFrom)
                    + "至" + formatDate(model.validTo));
        }
        // The detail area is always bound: empty tips hide middleView and blank the first detail
        // row, while null tips throw inside bindTips, are reported there and leave the detail
        // views unchanged.
        bindTips(model.tips, 2);
    }
    /**
     * One LoadingDialog2 is shared by both steps: once the login check passes, the runnable runs
     * the real-name check with the same dialog, activity and this fragment. The boolean flags are
     * passed straight through to AccountGate.
     */
    private void showConfirmDialog() {  //免费提现券dialog确认框和实名认证
        final LoadingDialog2 dialog=new LoadingDialog2(getActivity());
        AccountGate.ensureAuthenticated(new SafeRunnable() {
            @Override public void runWithExceptionCaught() {

                AccountGate.ensureRealNameVerified(dialog, getActivity(), CouponDetailFragment.this);

            }
        }, true, false, false, dialog,getActivity(),this);

    }

    /**
     * Writes the pieces to one of two view groups chosen by section: 1 is the card (ruleUpText and
     * ruleDownText inside ruleView), 2 the detail area (detailRuleUpText, detailRuleMiddleText in
     * middleView, detailRuleDownText in downView). For "A<br/>B<br/>C", section 1 shows A and B
     * and drops C; section 2 shows A, B and C. Returns the first two pieces joined, or "" when
     * there is no separator or an exception was reported.
     */
    private String bindTips(String tips,int section) {
        String ruleContent = "";
        try {
            String content = tips;
            if (content.indexOf("<br/>") != -1) {

                if (section==1){
                   ruleView.setVisibility(View.VISIBLE);

                }else {
                    middleView.setVisibility(View.VISIBLE);
                }

                content.indexOf("<br/>");

                String first = content.substring(0, content.indexOf("<br/>")).trim();

                if (section==1){
                    ruleUpText.setText(first);

                }else {
                    detailRuleUpText.setText(first);
                }

                String second = content.substring(content.indexOf("<br/>") + "<br/>".length(), content.length()).trim();

                // A separator with nothing after it hides the second row: INVISIBLE on the card
                // keeps its space, GONE in the detail area removes it.
                if (TextUtils.isEmpty(second)) {

                    if (section==1){
                        ruleView.setVisibility(View.INVISIBLE);

                    }else {
                        middleView.setVisibility(View.GONE);
                    }

                } else {

                    if (second.indexOf("<br/>") != -1) {


                        if (section==2){
                            // The third piece runs from the second separator up to the next one if
                            // any, so a fourth piece is dropped; an empty third piece hides
                            // downView.
                            String third = second.substring(second.indexOf("<br/>") + "<br/>".length(), second.length()).trim();

                            if (third.indexOf("<br/>") != -1) {
                                third = third.substring(0, third.indexOf("<br/>"));

                            }
                            if (TextUtils.isEmpty(third)){
                                downView.setVisibility(View.GONE);
                            }else {
                                downView.setVisibility(View.VISIBLE);
                                detailRuleDownText.setText(third);
                            }
                        }

                        // The second piece is cut at its separator only after the third piece has
                        // been taken from the uncut text.
                        second = second.substring(0, second.indexOf("<br/>"));

                    }else if (section==2){
                        downView.setVisibility(View.GONE);
                    }
                    second = second.trim();

                    if (section==1){
                        ruleDownText.setText(second);

                    }else {
                        detailRuleMiddleText.setText(second);
                    }

                }
                ruleContent = first + second;
            } else {
                // Without a separator the whole tips goes to the first row and the row container
                // is hidden; downView is not touched on this path.
                if (section==1){
                   ruleView.setVisibility(View.INVISIBLE);
                   ruleUpText.setText(tips);
                }else{
                    middleView.setVisibility(View.GONE);
                    detailRuleUpText.setText(tips);
                }

            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return ruleContent;
    }

    /**
     * Formats epoch milliseconds as yyyy.MM.dd in the device's default time zone and locale,
     * building a new formatter on each call.
     */
    private String formatDate(long time) {
        String formatTime="";
        Date date=new Date(time);
        SimpleDateFormat date1=new SimpleDateFormat("yyyy.MM.dd");
        formatTime=date1.format(date);
        return  formatTime;
    }



}
