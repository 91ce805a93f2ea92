/*
 * Shows who received a red packet and how much, for the business number passed in through
 * newInstance. onViewCreated attaches the inner adapter to a RecyclerView and then requests the
 * details from RedPacketApi. On success the response model and its record list are stored in
 * fields and the adapter is refreshed. The adapter reads those shared fields: position 0 is a
 * header built from the model, and each later position shows one record from the list. Until data
 * arrives the list is empty, so only the header row exists and its views are not filled.
 */
package com.synono.pay.module.redpackets.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.TrpayReceivedRedDetailsModel;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.CircleImageView;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pay.tairan.com.sdk.R;

/**
 * 领取红包详情
 *
 */
public class TrpayReceiveRedDetailsFragment extends SdkBaseFragment {
    /**
     * Argument key under which newInstance stores the business number that
     * requestRedEnvelopeDetails reads.
     */
    private static final String BUSINESS_NO = "BUSINESS_NO";

    /**
     * View type codes switched on in onCreateViewHolder. getItemViewType only ever yields
     * ITEM_HEAD or ITEM_RECORD.
     */
    public final static int ITEM_HEAD = 0;
    public final static int ITEM_RECORD = 1;
    public final static int ITEM_NODATA = 2;
    public final static int ITEM_FOOTER = 3;
    private RecyclerView recyclerView;
    private TrpayReceiveRedDetailsAdapter trpayReceiveRedDetailsAdapter;
    /**
     * Records shown below the header. The whole list is replaced by the response list. It starts
     * empty, so getItemCount returns 1 before data arrives.
     */
    private List<TrpayReceivedRedDetailsModel.ListBean> list = new ArrayList<>();
    private Button redEnvelopeButton;
    /**
     * The latest response. It stays null until the request succeeds, and header binding skips
     * filling the views while it is null.
     */
    private TrpayReceivedRedDetailsModel trpayReceivedRedDetailsModels;
    /**
     * Formats each record's createDate as month-day and time, without a year, in the device
     * locale.
     */
    SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated only once and returned again on later calls, so the same view tree
        // is reused.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_red_details, container, false);
        }
        return rootView;
    }

    /**
     * Stores businessNo in the arguments bundle, which the system keeps when it re-creates the
     * fragment.
     */
    public static TrpayReceiveRedDetailsFragment newInstance(String businessNo) {
        Bundle bundle = new Bundle();
        bundle.putString(BUSINESS_NO, businessNo);
        TrpayReceiveRedDetailsFragment trpayReceiveRedDetailsFragment = new TrpayReceiveRedDetailsFragment();
        trpayReceiveRedDetailsFragment.setArguments(bundle);
        return trpayReceiveRedDetailsFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) f(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        trpayReceiveRedDetailsAdapter = new TrpayReceiveRedDetailsAdapter();
        recyclerView.setAdapter(trpayReceiveRedDetailsAdapter);
        redEnvelopeButton = (Button) f(R.id.redEnvelopeButton);
        // The button in this shared layout is hidden on this screen.
        redEnvelopeButton.setVisibility(View.GONE);
        // Runs after the adapter is attached, so the success callback can call
        // notifyDataSetChanged on it.
        requestRedEnvelopeDetails();
    }

    /**
     * 请求红包详情
     */
    private void requestRedEnvelopeDetails() {
        // An empty or missing business number skips the request, which leaves only the unfilled
        // header row.
        if (!TextUtils.isEmpty(getArguments().getString(BUSINESS_NO))) {
            RedPacketApi.requestRedEnvelopeDetails(getArguments().getString(BUSINESS_NO), new Callback<TrpayReceivedRedDetailsModel>() {
                @Override
                public void onSuccess(TrpayReceivedRedDetailsModel trpayReceivedRedDetailsModel) {
                    // Both fields are replaced before notifyDataSetChanged, so the next bind sees
                    // the new header data and the new item count together.
                    trpayReceivedRedDetailsModels = trpayReceivedRedDetailsModel;
                    list = trpayReceivedRedDetailsModel.list;
                    trpayReceiveRedDetailsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int code, String error) {
                    // On failure only a toast appears, and any data already shown stays.
                    ToastUtils2.showToast(error);
                }
            });
        }
    }


    class TrpayReceiveRedDetailsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for a viewType outside the four codes.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_HEAD:
                    viewHolder = new HeadViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_red_details_head, parent, false));
                    break;
                case ITEM_RECORD:
                    viewHolder = new RecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_red_details_records, parent, false));
                    break;
                case ITEM_NODATA:
                    viewHolder = new NodataViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_red_details_nodata, parent, false));
                    break;
                case ITEM_FOOTER:
                    viewHolder = new FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_red_details_footer, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The holder's class, not the position, decides which branch binds.
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                if (trpayReceivedRedDetailsModels != null) {
                    headViewHolder.amountLinearLayout.setVisibility(View.VISIBLE);
                    // Without a face URL the default icon is set directly. With one, Picasso shows
                    // the default icon as a placeholder while the image loads.
                    if (!TextUtils.isEmpty(trpayReceivedRedDetailsModels.sendUserFace)) {
                        Picasso.with(getContext()).load(trpayReceivedRedDetailsModels.sendUserFace)
                                .placeholder(R.drawable.trpay_default_icon)
                                .into(headViewHolder.icon);
                    } else {
                        headViewHolder.icon.setImageResource(R.drawable.trpay_default_icon);
                    }
                    headViewHolder.userAvatarTextView.setText(trpayReceivedRedDetailsModels.sendUserName);
                    headViewHolder.redEnvelopesTextView.setText(trpayReceivedRedDetailsModels.businessDesc);
                    headViewHolder.amountTextView.setText(MoneyUtil.getDefStr(trpayReceivedRedDetailsModels.receivedAmount));
                    // When every packet is taken, the line shows the count and completeTime.
                    // Otherwise it shows received over total for both counts and amounts. For
                    // example, 3 of 5 taken reads 已领取3/5个 followed by the amounts.
                    if (trpayReceivedRedDetailsModels.totalNum == trpayReceivedRedDetailsModels.totalReceivedNum) {
                        headViewHolder.redEnvelopeTimeTextView.setText(trpayReceivedRedDetailsModels.totalNum + "个红包，" + trpayReceivedRedDetailsModels.completeTime + "被抢光");
                    } else {
                        headViewHolder.redEnvelopeTimeTextView.setText("已领取" + trpayReceivedRedDetailsModels.totalReceivedNum + "/" + trpayReceivedRedDetailsModels.totalNum + "个," + "共" + MoneyUtil.getDefStr(trpayReceivedRedDetailsModels.totalReceivedAmount) + "" + "/" + MoneyUtil.getDefStr(trpayReceivedRedDetailsModels.totalAmount) + "元");
                    }

                    // Any ecardType other than ECARD_RECHARGE gets the activity-card text.
                    if ("ECARD_RECHARGE".equals(trpayReceivedRedDetailsModels.ecardType)) {
                        headViewHolder.explain.setText("已添加至“小泰e卡-充值卡”");
                    } else {
                        headViewHolder.explain.setText("已添加至“小泰e卡-活动卡”");
                    }
                    String type = trpayReceivedRedDetailsModels.type;
                    // TRANSFER hides the style label, while AVERAGE and REDOM show 均 and 拼. Any
                    // other type leaves the label as the recycled holder last had it.
                    if ("TRANSFER".equals(type)) {
                        headViewHolder.redEnvelopesStyleTextView.setVisibility(View.GONE);
                        headViewHolder.redEnvelopesStyleTextView.setText("个");
                    } else if ("AVERAGE".equals(type)) {
                        headViewHolder.redEnvelopesStyleTextView.setVisibility(View.VISIBLE);
                        headViewHolder.redEnvelopesStyleTextView.setText("均");
                    } else if ("REDOM".equals(type)) {
                        headViewHolder.redEnvelopesStyleTextView.setVisibility(View.VISIBLE);
                        headViewHolder.redEnvelopesStyleTextView.setText("拼");
                    }

                }
            } else if (holder instanceof RecordViewHolder) {
                RecordViewHolder viewHolder = (RecordViewHolder) holder;
                // Record rows are offset by one for the header. With 3 records, positions 1 to 3
                // read list indexes 0 to 2.
                if (position <= list.size()) {
                    viewHolder.userTextView.setText(list.get(position - 1).receiveUser);


                    viewHolder.timeTextView.setText(sDateFormat.format(list.get(position - 1).createDate));
                    viewHolder.amountTextView.setText(MoneyUtil.getDefStr(list.get(position - 1).totalAmount) + "元");

                    // best marks the top-luck receiver. Otherwise the label is hidden, which also
                    // clears it on recycled holders.
                    if (list.get(position - 1).best) {
                        viewHolder.bestLuckTextView.setVisibility(View.VISIBLE);
                        viewHolder.bestLuckTextView.setText("手气最佳");
                    } else {
                        viewHolder.bestLuckTextView.setVisibility(View.GONE);
                    }

                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = -1;
            // Only position 0 is the header, and every other position is a record row.
            switch (position) {
                case 0:
                    viewType = ITEM_HEAD;
                    break;
                default:
                    viewType = ITEM_RECORD;
                    break;
            }
            return viewType;
        }


        @Override
        public int getItemCount() {
            // Adds one row for the header when records exist, so 3 records give 4 rows. With no
            // records, only the header row exists.
            return list.size() > 0 ? list.size() + 1 : 1;
        }
    }

    /**
     * Views of the header row. amountLinearLayout is made visible only once the model has loaded.
     */
    class HeadViewHolder extends BaseViewHolder {
        private LinearLayout amountLinearLayout;
        private TextView explain, userAvatarTextView, redEnvelopesTextView, amountTextView, redEnvelopeTimeTextView, redEnvelopesStyleTextView;
        private CircleImageView icon;

        public HeadViewHolder(View itemView) {
            super(itemView);
            amountLinearLayout = (LinearLayout) itemView.findViewById(R.id.amountLinearLayout);
            explain = (TextView) itemView.findViewById(R.id.explain);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            userAvatarTextView = (TextView) itemView.findViewById(R.id.userAvatarTextView);
            redEnvelopesStyleTextView = (TextView) itemView.findViewById(R.id.redEnvelopesStyleTextView);
            redEnvelopesTextView = (TextView) itemView.findViewById(R.id.redEnvelopesTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
            redEnvelopeTimeTextView = (TextView) itemView.findViewById(R.id.redEnvelopeTimeTextView);
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView userTextView, timeTextView, bestLuckTextView, amountTextView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            userTextView = (TextView) itemView.findViewById(R.id.userTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
            bestLuckTextView = (TextView) itemView.findViewById(R.id.bestLuckTextView);
        }
    }

    /**
     * Holder for the no-data layout, created only for the ITEM_NODATA view type.
     */
    class NodataViewHolder extends RecyclerView.ViewHolder {
        public NodataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the footer layout, created only for the ITEM_FOOTER view type.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
