/*
 * Shows the user's unclaimed e-card red packets in a scrolling list and lets them claim them all
 * in one request. Creation starts a fetch. Its success callback replaces `list`, refreshes the
 * inner adapter, fills the header texts and decides whether the claim button or the dismiss text
 * is shown. It also rebuilds `businessNoModelList` from the fetched items. The claim button sends
 * that list, so a claim only carries packets once a fetch has succeeded. `animation` fades and
 * scales the `red` container, and on show it fetches again.
 */
package com.synono.pay.module.redpackets.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.synono.pay.common.base.SdkBaseActivity;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.BusinessNoModel;
import com.synono.pay.module.redpackets.ui.model.ReceiveRedEnvelopeModel;
import com.synono.pay.module.redpackets.ui.model.TrpayUnclaimedRedModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.CircleImageView;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

/**
 * Description:电子卡红包
 **/
public class TrpayEcardRedActivity extends SdkBaseActivity {
    private RecyclerView recyclerView;
    private TrpayEcardRedAdapter trpayEcardRedAdapter;
    /**
     * Read by position in every adapter callback. The fetch callback replaces the whole reference,
     * so each replacement must be followed by notifyDataSetChanged, as that callback does.
     */
    public List<TrpayUnclaimedRedModel.ListBean> list = new ArrayList<>();
    private TextView knowTextView;
    private ImageView receiveImageView;
    private RelativeLayout red;
    private ImageView closeImageView;
    private TextView totalRedPacketsTextView;
    private TextView validPeriodRedEnvelopeTextView;
    private TextView expireTextView;
    private LinearLayout redLinearLayout;
    /**
     * One entry per item of `list`, including expired ones. This is the exact payload of the claim
     * request and stays empty until the first fetch succeeds.
     */
    private ArrayList<BusinessNoModel> businessNoModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trpay_ecard_red);
        initView();
    }


    /**
     * Ignores the requested colour and always passes transparent to the base class.
     */
    @Override
    public void configStatusBar(int statusBarColor) {
        super.configStatusBar(Color.TRANSPARENT);
    }

    /**
     * Carries no extras; everything shown is fetched after the screen is created.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, TrpayEcardRedActivity.class);
    }

    private void initView() {
        redLinearLayout = (LinearLayout) findViewById(R.id.redLinearLayout);
        knowTextView = (TextView) findViewById(R.id.knowTextView);
        totalRedPacketsTextView = (TextView) findViewById(R.id.totalRedPacketsTextView);
        validPeriodRedEnvelopeTextView = (TextView) findViewById(R.id.validPeriodRedEnvelopeTextView);
        expireTextView = (TextView) findViewById(R.id.expireTextView);
        red = (RelativeLayout) findViewById(R.id.red);
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        receiveImageView = (ImageView) findViewById(R.id.receiveImageView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the fetch starts, so the callback's notifyDataSetChanged
        // has something to refresh.
        trpayEcardRedAdapter = new TrpayEcardRedAdapter();
        recyclerView.setAdapter(trpayEcardRedAdapter);
        requestunclaimedRed();
        knowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing zero for both animations suppresses the default exit transition after
                // finish; the close icon does the same below.
                overridePendingTransition(0, 0);

            }
        });
        receiveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReceiveRedEnvelope();
                // The background changes as soon as the tap happens, before the claim response
                // arrives, and each tap sends a new request.
                receiveImageView.setBackgroundResource(R.drawable.trpay_red_bg);
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }


    /**
     * Loads the unclaimed packets and, on success, is the only place that fills `list`,
     * `businessNoModelList` and the header texts.
     */
    private void requestunclaimedRed() {
        showLoadingDialog();
        RedPacketApi.requestunclaimedRed(new Callback<TrpayUnclaimedRedModel>() {
            @Override
            public void onSuccess(TrpayUnclaimedRedModel data) {
                dismissLoadingDialog();
                // The content stays hidden until a fetch succeeds; on failure only the toast
                // appears.
                redLinearLayout.setVisibility(View.VISIBLE);
                list = data.list;
                // Beyond three rows the list is capped at 270dp and scrolls, e.g. five packets
                // still occupy 270dp. With three or fewer the layout's own height is kept.
                if (list.size() > 3) {
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    layoutParams.height = (int) DisplayUtils.dpToPx(270F);
                }
                trpayEcardRedAdapter.notifyDataSetChanged();
                // The LayoutParams were changed in place rather than through setLayoutParams, so a
                // relayout is requested explicitly for the new height to apply.
                recyclerView.requestLayout();
                // When every packet has expired (e.g. expireNum 2, totalNum 2) there is nothing to
                // claim, so only the dismiss text shows. Otherwise the claim button shows and the
                // dismiss text is INVISIBLE, keeping its space.
                if (data.expireNum == data.totalNum) {
                    knowTextView.setVisibility(View.VISIBLE);
                    receiveImageView.setVisibility(View.GONE);
                } else {
                    knowTextView.setVisibility(View.INVISIBLE);
                    receiveImageView.setVisibility(View.VISIBLE);
                }
                totalRedPacketsTextView.setText("恭喜获得" + data.totalNum + "个红包");
                validPeriodRedEnvelopeTextView.setText("超过" + data.expireHour + "小时未领取的红包会失效哦");
                // The expiry line is only shown when at least one packet has timed out; INVISIBLE
                // keeps the layout from shifting.
                if (data.expireNum == 0) {
                    expireTextView.setVisibility(View.INVISIBLE);
                } else {
                    expireTextView.setVisibility(View.VISIBLE);
                    expireTextView.setText("其中" + data.expireNum + "个红包超时失效");
                }
                // Cleared first so a repeated fetch, e.g. from animation(), does not append
                // duplicate business numbers.
                businessNoModelList.clear();
                for (int i = 0; i < list.size(); i++) {
                    BusinessNoModel businessNoModel = new BusinessNoModel();
                    businessNoModel.businessNo = list.get(i).businessNo;
                    businessNoModelList.add(businessNoModel);
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // The loading dialog is dismissed on both paths, so it never outlives the request.
                ToastUtils2.show(errorMsg);
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Claims every business number gathered by the last successful fetch.
     */
    private void requestReceiveRedEnvelope() {
        RedPacketApi.requestReceiveRedEnvelope(businessNoModelList, new Callback<ReceiveRedEnvelopeModel>() {
            @Override
            public void onSuccess(ReceiveRedEnvelopeModel data) {
                // The success toast only appears when the server returns an amount, but the screen
                // closes either way.
                if (!TextUtils.isEmpty(data.receivedAmount)) {
                    ToastUtils2.show("恭喜您，成功领取" + data.receivedAmount + "元");
                }
                finish();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                // On failure the screen stays open so the user can tap claim again.
                ToastUtils2.show(errorMsg);
            }
        });
    }

    /**
     * Caches the five child views of one row so binding does not look them up again.
     */
    class ViewHolder extends BaseViewHolder {

        private CircleImageView iconImageView;
        private TextView nameTextView;
        private TextView amountTextView;
        private TextView blessingWordsTextView;
        private TextView explainTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImageView = (CircleImageView) itemView.findViewById(R.id.iconImageView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
            blessingWordsTextView = (TextView) itemView.findViewById(R.id.blessingWordsTextView);
            explainTextView = (TextView) itemView.findViewById(R.id.explainTextView);
        }
    }


    /**
     * Has no data of its own: it binds from the outer `list` field by position, so it always
     * reflects whatever that field currently holds.
     */
    public class TrpayEcardRedAdapter extends BaseAdapter2<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(TrpayEcardRedActivity.this)
                    .inflate(R.layout.trpay_dialog_item_ecard_red, parent, false);
            return new TrpayEcardRedActivity.ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolderSafe(ViewHolder holder, int position) {
            // `amount` must be a numeric string: Double.valueOf throws on null or non-numeric text
            // before MoneyUtil formats it.
            holder.amountTextView.setText(MoneyUtil.getDefStr(Double.valueOf(list.get(position).amount)));
            holder.blessingWordsTextView.setText(list.get(position).businessDesc);
            holder.nameTextView.setText(list.get(position).sendUserName);
            // Expired packets get a grey amount and the explanation line; live ones get a red
            // amount and no explanation. Both branches set colour and visibility because views are
            // recycled.
            if (list.get(position).expire) {
                holder.explainTextView.setVisibility(View.VISIBLE);
                holder.amountTextView.setTextColor(0xFF999999);
            } else {
                holder.explainTextView.setVisibility(View.GONE);
                holder.amountTextView.setTextColor(0xFFF75348);
            }
            // With an avatar URL, Picasso shows the placeholder until the image loads. Without
            // one, the default icon is set as the view background.
            if (!TextUtils.isEmpty(list.get(position).sendUserFace)) {
                Picasso.with(TrpayEcardRedActivity.this).load(list.get(position).sendUserFace).placeholder(R.drawable.base_default_avater).into(holder.iconImageView);
            } else {
                holder.iconImageView.setBackgroundResource(R.drawable.trpay_default_icon);

            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * With show, alpha fades in over one and a half times `time` while both scales pass 0.1, 0.5,
     * 1 over `time` (e.g. time 400 gives 600ms fade, 400ms scale; integer division makes 401 give
     * 601). Without show, one alpha animator runs from 1 to 0. Its listener copies each value into
     * alpha and scaleX, and into scaleY as 1 minus the value, so the view narrows while growing
     * taller.
     */
    public void animation(int time, boolean show) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (show) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(red, "alpha", 0F, 1F);
            alpha.setDuration(time * 3 / 2);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(red, "scaleX", 0.1F, 0.5F, 1F);
            scaleX.setDuration(time);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(red, "scaleY", 0.1F, 0.5F, 1F);
            scaleY.setDuration(time);
            animatorSet.playTogether(alpha, scaleX, scaleY);
        } else {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(red, "alpha", 1F, 0F).setDuration(time);
            alpha.start();
            alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    red.setAlpha(value);
                    red.setScaleX(value);
                    red.setScaleY(1 - value);
                }
            });
        }
        animatorSet.start();
        // Showing the container also refetches, so its contents, counts and claim payload are
        // rebuilt.
        if(show){
            requestunclaimedRed();
        }
    }
}
