/*
 * Shows the details of a red packet the user has sent, identified by a business number passed in
 * the fragment arguments. Once the view exists, it builds a list with a header row and starts a
 * details request. The success callback stores the returned model and its record list in fields
 * that the adapter reads, then refreshes the list. The share button requests share content for the
 * same business number and passes it to the share service. Whether the button shows depends on the
 * type and status in the response.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.redpackets.ui.api.RedPacketApi;
import com.synono.pay.module.redpackets.ui.model.TrpayIssuedRedDetailsModel;
import com.synono.pay.module.redpackets.ui.model.TrpayShareContentModel;
import com.synono.pay.service.TrpayShareService;
import com.synono.pay.util.MoneyUtil;
import com.synono.pay.util.http.Callback;
import com.synono.pay.widget.CircleImageView;
import com.obveren.base.share.callback.ShareCallback;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pay.tairan.com.sdk.R;

/**
 * 发出的e卡红包详情
 */

public class TrpayIssueRedDetailsFragment extends SdkBaseFragment {
    /**
     * View type codes; onCreateViewHolder maps each one to its own row layout and holder.
     */
    public static final int ITEM_HEAD = 0;  //头部
    public static final int ITEM_RECORD = 1;//记录
    public static final int ITEM_NODATA = 2;  //没数据
    public static final int ITEM_FOOTER = 3;  //无更多数据

    /**
     * Argument key; newInstance writes the business number under it, and share and
     * requestRedEnvelopeDetails read it back.
     */
    private static final String BUSINESS_NO = "BUSINESS_NO";

    private RecyclerView recyclerView;
    private TrpayRedDetailsAdapter trpayRedDetailsAdapter;

    /**
     * Formats each record's createDate as month-day and time with no year, using the device's
     * default locale.
     */
    SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Latest details response; it stays null until the first successful request, and the header
     * binding checks for that.
     */
    private TrpayIssuedRedDetailsModel trpayIssuedRedDetailsModels;
    /**
     * Receive records that back the rows after the header. It starts empty, so getItemCount
     * returns 1 (header only) before data arrives, and onSuccess replaces the reference rather
     * than filling it.
     */
    public List<TrpayIssuedRedDetailsModel.ListBean> list = new ArrayList<>();
    private Button redEnvelopeButton;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only while rootView is still null, so a fragment instance that
        // has already built it returns the same view.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_red_details, container, false);
        }
        return rootView;
    }

    /**
     * Factory that stores businessNo in the arguments Bundle, so the fragment can read it again
     * after recreation. A null or empty value makes share show a toast and makes the details
     * request do nothing.
     */
    public static TrpayIssueRedDetailsFragment newInstance(String businessNo) {
        Bundle args = new Bundle();
        args.putString(BUSINESS_NO, businessNo);
        TrpayIssueRedDetailsFragment trpayBalance = new TrpayIssueRedDetailsFragment();
        trpayBalance.setArguments(args);
        return trpayBalance;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is attached before any data exists; with the empty list it shows only the
        // header, bound without a model.
        trpayRedDetailsAdapter = new TrpayRedDetailsAdapter();
        recyclerView.setAdapter(trpayRedDetailsAdapter);

        redEnvelopeButton = (Button) findView(R.id.redEnvelopeButton);
        redEnvelopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // The request starts only after redEnvelopeButton is assigned, because its success
        // callback changes that button's visibility.
        requestRedEnvelopeDetails();
    }

    /**
     * Reads the business number again, asks the server for share content, and on success hands
     * that content to the share service. Failures from the server are shown as a toast.
     */
    private void share() {
        if (!TextUtils.isEmpty(getArguments().getString(BUSINESS_NO))) {
            RedPacketApi.reqShareInformationRedPackets(getArguments().getString(BUSINESS_NO),
                    new Callback<TrpayShareContentModel>() {
                        @Override
                        public void onSuccess(TrpayShareContentModel trpayShareContentModel) {

                            // Platform keys passed to the share service; the list is sized for
                            // exactly these two entries.
                            ArrayList<String> platForms = new ArrayList<>(2);
                            platForms.add("wxFriend");
                            platForms.add("wxTimeline");

                            // The callback bodies are empty, so the share outcome is ignored. The
                            // two fixed Chinese strings are sent along with the server's url,
                            // titles and icon.
                            TrpayShareService.shareTrpayUri(new ShareCallback() {
                                @Override
                                public void onSuccess(String desc) {

                                }

                                @Override
                                public void onFail(String error) {

                                }
                            }, getContext(), trpayShareContentModel.url, trpayShareContentModel.mainTitle, trpayShareContentModel.subTitle, trpayShareContentModel.iconUrl, "e卡红包已备好", "快发给小伙伴们吧", platForms);

                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Shows the server's message as given, with no retry.
                            ToastUtils2.show(msg);
                        }
                    });
        } else {
            ToastUtils2.show("未获取到分享单号");
        }
    }


    /**
     * 请求e卡红包详情
     */
    private void requestRedEnvelopeDetails() {
        // With an empty business number no request is sent, the list keeps its initial empty state
        // and the header stays unbound.
        if (!TextUtils.isEmpty(getArguments().getString(BUSINESS_NO))) {
            RedPacketApi.requestRedPaymentDetails(getArguments().getString(BUSINESS_NO), new Callback<TrpayIssuedRedDetailsModel>() {
                @Override
                public void onSuccess(TrpayIssuedRedDetailsModel trpayIssuedRedDetailsModel) {
                    // TRANSFER hides the button whatever the status. Other types hide it when the
                    // status is EXPIRED or RECEIVED and show it for SENDED or any other status;
                    // for example, AVERAGE with SENDED shows it.
                    if ("TRANSFER".equals(trpayIssuedRedDetailsModel.type)) {
                        redEnvelopeButton.setVisibility(View.GONE);
                    } else if ("EXPIRED".equals(trpayIssuedRedDetailsModel.status)) {
                        redEnvelopeButton.setVisibility(View.GONE);
                    } else if ("RECEIVED".equals(trpayIssuedRedDetailsModel.status)) {
                        redEnvelopeButton.setVisibility(View.GONE);
                    } else if ("SENDED".equals(trpayIssuedRedDetailsModel.status)) {
                        redEnvelopeButton.setVisibility(View.VISIBLE);
                    } else {
                        redEnvelopeButton.setVisibility(View.VISIBLE);
                    }
                    // Both fields are assigned before notifyDataSetChanged, so the rebind reads
                    // the new model and records.
                    trpayIssuedRedDetailsModels = trpayIssuedRedDetailsModel;
                    list = trpayIssuedRedDetailsModel.list;
                    trpayRedDetailsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils2.show(msg);
                }
            });
        }
    }


    /**
     * Position 0 is the header built from trpayIssuedRedDetailsModels. Positions 1 to n show list
     * entries at index position - 1.
     */
    class TrpayRedDetailsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any view type other than the four constants.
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header does nothing while the model is null, and the layout's own content stays
            // in place.
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                if (trpayIssuedRedDetailsModels != null) {
                    // A non-empty avatar URL is loaded into the icon with Picasso; an empty or
                    // null one sets the default drawable as the icon's background instead.
                    if (!TextUtils.isEmpty(trpayIssuedRedDetailsModels.sendUserFace)) {
                        Picasso
                                .with(getContext())
                                .load(trpayIssuedRedDetailsModels.sendUserFace)
                                .into(headViewHolder.icon);
                    } else {
                        headViewHolder.icon.setBackgroundResource(R.drawable.trpay_default_icon);
                    }

                    headViewHolder.userAvatarTextView.setText(trpayIssuedRedDetailsModels.sendUserName);
                    headViewHolder.redEnvelopesTextView.setText(trpayIssuedRedDetailsModels.businessDesc);
                    headViewHolder.amountTextView.setText(MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.totalAmount));

                    // The explain view is always hidden, whatever the type or status.
                    headViewHolder.explain.setVisibility(View.GONE);
                    // The summary line depends on type and status. A status other than EXPIRED,
                    // RECEIVED or SENDED, or a type other than the three checked, leaves the style
                    // tag and time text as they were.
                    String type = trpayIssuedRedDetailsModels.type;
                    // TRANSFER has no style tag, and in the EXPIRED case it shows the plain
                    // expired text even when some of it was received.
                    if ("TRANSFER".equals(type)) {
                        headViewHolder.redEnvelopesStyleTextView.setVisibility(View.GONE);
                        if ("EXPIRED".equals(trpayIssuedRedDetailsModels.status)) {
                            headViewHolder.redEnvelopeTimeTextView.setText("已过期");
                        } else if ("RECEIVED".equals(trpayIssuedRedDetailsModels.status)) {
                            headViewHolder.redEnvelopeTimeTextView.setText(trpayIssuedRedDetailsModels.totalNum + "个红包," + trpayIssuedRedDetailsModels.completeTime + "被抢光");
                        } else if ("SENDED".equals(trpayIssuedRedDetailsModels.status)) {
                            headViewHolder.redEnvelopeTimeTextView.setText(trpayIssuedRedDetailsModels.totalNum + "个红包," + MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.totalAmount) + "元");
                        }
                    } else if ("AVERAGE".equals(type)) {
                        headViewHolder.redEnvelopesStyleTextView.setVisibility(View.VISIBLE);
                        headViewHolder.redEnvelopesStyleTextView.setText("均");
                        if ("EXPIRED".equals(trpayIssuedRedDetailsModels.status)) {
                            // An expired packet that nobody opened shows only the expired text.
                            // Otherwise it shows progress: with receivedNum 3 and totalNum 5 the
                            // text reads "已领取3/5个,共" followed by the received and total amounts.
                            if (trpayIssuedRedDetailsModels.receivedNum == 0) {
                                headViewHolder.redEnvelopeTimeTextView.setText("已过期");
                            } else {
                                headViewHolder.redEnvelopeTimeTextView.setText("已领取" + trpayIssuedRedDetailsModels.receivedNum + "/" + trpayIssuedRedDetailsModels.totalNum + "个,共" + MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.receivedAmount) + "/" + MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.totalAmount) + "元");
                            }
                        } else if ("RECEIVED".equals(trpayIssuedRedDetailsModels.status)) {
                            headViewHolder.redEnvelopeTimeTextView.setText(trpayIssuedRedDetailsModels.totalNum + "个红包," + trpayIssuedRedDetailsModels.completeTime + "被抢光");
                        } else if ("SENDED".equals(trpayIssuedRedDetailsModels.status)) {
                            headViewHolder.redEnvelopeTimeTextView.setText(trpayIssuedRedDetailsModels.totalNum + "个红包," + MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.totalAmount) + "元");
                        }
                    } else if ("REDOM".equals(type)) {
                        headViewHolder.redEnvelopesStyleTextView.setVisibility(View.VISIBLE);
                        headViewHolder.redEnvelopesStyleTextView.setText("拼");
                        if ("EXPIRED".equals(trpayIssuedRedDetailsModels.status)) {
                            if (trpayIssuedRedDetailsModels.receivedNum == 0) {
                                headViewHolder.redEnvelopeTimeTextView.setText("已过期");
                            } else {
                                headViewHolder.redEnvelopeTimeTextView.setText("已领取" + trpayIssuedRedDetailsModels.receivedNum + "/" + trpayIssuedRedDetailsModels.totalNum + "个,共" + MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.receivedAmount) + "/" + MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.totalAmount) + "元");
                            }
                        } else if ("RECEIVED".equals(trpayIssuedRedDetailsModels.status)) {
                            headViewHolder.redEnvelopeTimeTextView.setText(trpayIssuedRedDetailsModels.totalNum + "个红包," + trpayIssuedRedDetailsModels.completeTime + "被抢光");
                        } else if ("SENDED".equals(trpayIssuedRedDetailsModels.status)) {
                            headViewHolder.redEnvelopeTimeTextView.setText(trpayIssuedRedDetailsModels.totalNum + "个红包," + MoneyUtil.getDefStr(trpayIssuedRedDetailsModels.totalAmount) + "元");
                        }
                    }
                }
            } else if (holder instanceof RecordViewHolder) {
                RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                // Rows 1 to list.size() map to indices 0 to size-1; for example, a list of 3 gives
                // rows 1, 2 and 3 and indices 0, 1 and 2. A larger position leaves the row
                // unbound.
                if (position <= list.size()) {
                    recordViewHolder.userTextView.setText(list.get(position - 1).receiveUser);
                    recordViewHolder.timeTextView.setText(sDateFormat.format(list.get(position - 1).createDate));
                    // For TRANSFER the receive time is hidden while the status is EXPIRED or
                    // SENDED and shown otherwise. Other types never change the time view's
                    // visibility here.
                    if ("TRANSFER".equals(trpayIssuedRedDetailsModels.type)) {
                        if ("EXPIRED".equals(trpayIssuedRedDetailsModels.status) || "SENDED".equals(trpayIssuedRedDetailsModels.status)) {
                            recordViewHolder.timeTextView.setVisibility(View.GONE);
                        } else {
                            recordViewHolder.timeTextView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Amounts are formatted with MoneyUtil.getDefStr, with "元" added as the unit.
                    recordViewHolder.amountTextView.setText(MoneyUtil.getDefStr(list.get(position - 1).totalAmount) + "元");
                    // A record's best flag shows the "手气最佳" tag. The else branch hides the tag
                    // again, so a reused row does not keep a previous record's tag.
                    if (list.get(position - 1).best) {
                        recordViewHolder.bestLuckTextView.setVisibility(View.VISIBLE);
                        recordViewHolder.bestLuckTextView.setText("手气最佳");
                    } else {
                        recordViewHolder.bestLuckTextView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Returns only ITEM_HEAD or ITEM_RECORD, so the no-data and footer layouts are never
         * requested from here.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_HEAD;
            } else {
                return ITEM_RECORD;
            }
        }

        @Override
        public int getItemCount() {
            // Header plus one row per record: 4 records give 5 rows, and an empty list gives 1
            // (the header alone).
            return list.size() > 0 ? (list.size() + 1) : 1;
        }

    }

    /**
     * Holds the header views looked up by id from the header layout; onBindViewHolder fills them
     * from the details model.
     */
    class HeadViewHolder extends BaseViewHolder {
        private CircleImageView icon;
        private TextView userAvatarTextView;
        private TextView redEnvelopesTextView;
        private TextView amountTextView;
        private TextView explain;
        private TextView redEnvelopesStyleTextView;
        private TextView redEnvelopeTimeTextView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            explain = (TextView) itemView.findViewById(R.id.explain);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            userAvatarTextView = (TextView) itemView.findViewById(R.id.userAvatarTextView);
            redEnvelopesStyleTextView = (TextView) itemView.findViewById(R.id.redEnvelopesStyleTextView);
            redEnvelopesTextView = (TextView) itemView.findViewById(R.id.redEnvelopesTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
            redEnvelopeTimeTextView = (TextView) itemView.findViewById(R.id.redEnvelopeTimeTextView);
        }
    }

    /**
     * Holds the four text views of one receive record row, bound from list.get(position - 1).
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView userTextView;
        private TextView timeTextView;
        private TextView amountTextView;
        private TextView bestLuckTextView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            userTextView = (TextView) itemView.findViewById(R.id.userTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            amountTextView = (TextView) itemView.findViewById(R.id.amountTextView);
            bestLuckTextView = (TextView) itemView.findViewById(R.id.bestLuckTextView);
        }
    }

    /**
     * Wraps the no-data layout; it has no child views to bind, and onBindViewHolder leaves it
     * unchanged.
     */
    class NodataViewHolder extends RecyclerView.ViewHolder {

        public NodataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the footer layout; it is created only when onCreateViewHolder receives ITEM_FOOTER and
     * needs no binding.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
