/*
 * Shows the commission centre: available balance, pending and total earnings, a VIP count badge,
 * and a set of buttons that open URLs carried in a SplitCommissionModel. The model passed to
 * newInstance is drawn first. Each onResume fetches a fresh model from CommissionApi that replaces
 * it and triggers a redraw. Clicks read URLs from whichever model is current, and withdrawal
 * depends on the identified flag.
 */
package com.obveren.shopping.component.splitcommission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.shopping.R;
import com.obveren.shopping.base.ShoppingBaseFragment;
import com.obveren.shopping.model.bean.SplitCommissionModel;
import com.obveren.shopping.model.request.CommissionApi;
import com.obveren.shopping.routing.actions.AuthenticationLauncher;

/**
 * Description:分佣中心
 */

public class SplitCommissionFragment extends ShoppingBaseFragment {


    /**
     * Argument key shared by newInstance and initViews for the serialized starting model.
     */
    private static final String MODEL_KEY = "model";

    private TextView availableAmountView;//您的可用余额
    private TextView comingIncomeView;//即将到账
    private TextView accumulateIncomeView;//累计收入
    private TextView vipNumberView;//vip

    /**
     * Starts as the argument model and is replaced by each successful fetch; refreshViews and
     * onClickSafe both read it.
     */
    private SplitCommissionModel model;

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_fragment_split_commission;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // newInstance must have supplied a model, because refreshViews runs on every resume and
        // reads its fields directly.
        this.model = (SplitCommissionModel) getArguments().getSerializable(MODEL_KEY);

        this.availableAmountView =
                (TextView) f(R.id.tv_available_amount);
        this.comingIncomeView = (TextView) f(R.id.tv_coming_income_amount);
        this.accumulateIncomeView = (TextView) f(R.id.tv_acomulate_income_amount);
        this.vipNumberView = (TextView) f(R.id.tv_vip_number);

        setClickListener(this, R.id.toolbar_back_btn, R.id.toolbar_rightBtn,
                R.id.btn_share_goods, R.id.btn_invite_code, R.id.btn_vip_member, R.id.btn_withdraw,
                R.id.btn_invite_detail, R.id.btn_share_detail, R.id.view_acomulate_income_amount,
                R.id.tv_coming_income_amount);
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // The request completes later, so the refreshViews call below first shows the current
        // model, and onSuccess redraws once new data arrives.
        run(CommissionApi.getCommissionInfo(), new HttpCallback<SplitCommissionModel>() {
            @Override
            public void onSuccess(SplitCommissionModel result) {
                model = result;
                refreshViews();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {

            }
        });
        refreshViews();
    }

    private void refreshViews() {
        // Amounts go through MoneyUtils.format, while the VIP count is compared and shown as text.
        availableAmountView.setText(MoneyUtils.format(model.balance));
        comingIncomeView.setText(MoneyUtils.format(model.waitEarnings));
        accumulateIncomeView.setText(MoneyUtils.format(model.totalAmount));
        // Only the exact string "0" hides the badge; any other value, for example "3", is shown as
        // "3 ↑".
        if (!model.vipCount.equals("0")) {
            vipNumberView.setVisibility(View.VISIBLE);
            vipNumberView.setText(model.vipCount + " ↑");
        } else {
            vipNumberView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClickSafe(View v) {
        int i = v.getId();
        if (i == R.id.toolbar_back_btn) {
            // The toolbar back button uses the activity's own back handling.
            getActivity().onBackPressed();
        } else if (i == R.id.toolbar_rightBtn) {//规则
            UrlRouter.open(getContext(), model.ruleUrl);
        } else if (i == R.id.btn_share_goods) {//分享商品
            UrlRouter.open(getContext(), model.shareGoodsUrl);
        } else if (i == R.id.btn_share_detail) {//分享订单
            UrlRouter.open(getContext(), model.shareOrderDetailUrl);
        } else if (i == R.id.btn_invite_code) {//推广分享
            UrlRouter.open(getContext(), model.inviteFriendUrl);
        } else if (i == R.id.btn_vip_member) {//VIP会员
            UrlRouter.open(getContext(), model.vipUrl);
        } else if (i == R.id.btn_invite_detail) {//邀请明细
            UrlRouter.open(getContext(), model.inviteOrderDetailUrl);
        } else if (i == R.id.btn_withdraw) {//可提现金额
            // Withdrawal is blocked only when identified is exactly "0". Any other value,
            // including null, opens withdrawURL directly, because "0".equals(null) is false.
            if ("0".equals(model.identified)) {
                AlertHelper.showDialog(getActivity(), "实名认证后才能提现哦", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both dialog buttons close the prompt through AlertHelper.dialog.
                        AlertHelper.dialog.dismiss();
                    }
                }, "去实名", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts real-name authentication, then closes the prompt.
                        AuthenticationLauncher.registerAuthentication(getActivity());
                        AlertHelper.dialog.dismiss();
                    }
                });
            } else {
                UrlRouter.open(getContext(), model.withdrawURL);
            }

        } else if (i == R.id.tv_coming_income_amount) {//即将到账
            // The pending-income amount view is itself clickable, while total income reacts
            // through its surrounding view id.
            UrlRouter.open(getContext(), model.waitEarningsUrl);
        } else if (i == R.id.view_acomulate_income_amount) {//累积收入
            UrlRouter.open(getContext(), model.totalAmountUrl);
        }

    }

    /**
     * The model is stored as Serializable in the arguments so it survives fragment recreation and
     * is read back in initViews.
     */
    public static SplitCommissionFragment newInstance(SplitCommissionModel model) {
        SplitCommissionFragment frg = new SplitCommissionFragment();
        Bundle b = new Bundle();
        b.putSerializable(MODEL_KEY, model);
        frg.setArguments(b);
        return frg;
    }
}
