/*
 * Shows the banks the service supports, one row each with card type and single, daily and monthly
 * limits. onViewCreated wires a RecyclerView to the inner adapter and then requests the list. On
 * success bankList is replaced, with a null info turned into an empty list, and the adapter is
 * told to redraw; a failure only shows a toast. The adapter reads bankList from the fragment on
 * every call, and when it is empty it reports one placeholder row saying no bank information is
 * available.
 */
package com.synono.pay.module.authentication.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.authentication.api.AuthenticationApi;
import com.synono.pay.module.authentication.model.SupportedBankModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

public class TrpaySupportedBankFragment extends SdkBaseFragment {

    /**
     * getItemViewType returns only ITEM_RECODE or ITEM_NO_RECODE, and onCreateViewHolder matches
     * their literal values 0 and 1.
     */
    public static final int ITEM_RECODE = 0;
    public static final int ITEM_NO_RECODE = 1;
    public static final int ITEM_FOOTER = 2;
    private TrpaySupportedBankAdapter trpaySupportedBankAdapter;
    /**
     * Starts empty, so before any response arrives the adapter shows the placeholder row.
     */
    public List<SupportedBankModel.InfoBean> bankList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // An existing rootView is reused rather than inflated again when the view is recreated.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_fragment_supported_bank, container, false);
        }
        return rootView;
    }

    public static TrpaySupportedBankFragment newInstance() {
        return new TrpaySupportedBankFragment();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView recyclerView = (RecyclerView) f(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        trpaySupportedBankAdapter = new TrpaySupportedBankAdapter();
        recyclerView.setAdapter(trpaySupportedBankAdapter);
        // The request goes out after the adapter is set, so the success callback's
        // notifyDataSetChanged finds it assigned.
        reqSupportedBank();


    }

    private void reqSupportedBank() {
        AuthenticationApi.reqSupportedBank(new Callback<SupportedBankModel>() {
            @Override
            public void onSuccess(SupportedBankModel data) {
                // Replacing the field is enough because the adapter reads bankList directly; a
                // null info becomes an empty list so getItemCount falls back to the placeholder.
                bankList = data.info != null ? data.info : new ArrayList<SupportedBankModel.InfoBean>();
                trpaySupportedBankAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String message) {
                // bankList is left as it was, so an empty list keeps showing the placeholder.
                ToastUtils2.show(message);
            }
        });
    }

    class TrpaySupportedBankAdapter extends BaseAdapter2 {


        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            // Any viewType other than 0 or 1 would leave viewHolder null.
            switch (viewType) {
                case 0:
                    viewHolder = new RecodeViewHolder(LayoutInflater.from(TrpaySupportedBankFragment.this.getContext()).inflate(R.layout.trpay_item_suport_bank, parent, false));
                    break;
                case 1:
                    viewHolder = new NoRecordViewHolder(LayoutInflater.from(TrpaySupportedBankFragment.this.getContext()).inflate(R.layout.trpay_no_record, parent, false));
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) {
            // Only two holder classes are created, so anything that is not a RecodeViewHolder is
            // the placeholder.
            if (holder instanceof RecodeViewHolder) {
                RecodeViewHolder recodeViewHolder = (RecodeViewHolder) holder;
                recodeViewHolder.bankName.setText(bankList.get(position).bankName);
                // Only the exact strings CREDIT and DEBIT get a label, credit card or debit card;
                // calling equals on the literal lets a null type simply match neither.
                if ("CREDIT".equals(bankList.get(position).bankCardType))
                    recodeViewHolder.bankStyle.setText("信用卡");
                else if ("DEBIT".equals(bankList.get(position).bankCardType))
                    recodeViewHolder.bankStyle.setText("借记卡");

                // Limits are shown as the raw strings from the response, without formatting.
                recodeViewHolder.singleLimit.setText(bankList.get(position).singleLimit);
                recodeViewHolder.singleDayLimit.setText(bankList.get(position).dayLimit);
                recodeViewHolder.singleMonthLimit.setText(bankList.get(position).monthLimit);

            } else {
                NoRecordViewHolder noRecodeViewHolder = (NoRecordViewHolder) holder;
                noRecodeViewHolder.noMessage.setText("暂无支持的银行信息");
                // The placeholder hides its image and keeps only the message.
                noRecodeViewHolder.noImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with an empty list getItemCount is 1 and position 0 gets ITEM_NO_RECODE;
            // with three banks positions 0 to 2 all get ITEM_RECODE.
            if (position == 0 && bankList.size() == 0) {
                return ITEM_NO_RECODE;
            }

            return ITEM_RECODE;
        }

        @Override
        public int getItemCount() {
            // one placeholder row when the list is empty
            return bankList.size() == 0 ? 1 : bankList.size();
        }
    }

    /**
     * Looks up the five text views once per inflated row, so binding only sets text.
     */
    class RecodeViewHolder extends BaseViewHolder {
        private TextView bankName;
        private TextView bankStyle;
        private TextView singleLimit;
        private TextView singleDayLimit;
        private TextView singleMonthLimit;

        public RecodeViewHolder(View view) {
            super(view);
            bankName = (TextView) view.findViewById(R.id.bankName);
            bankStyle = (TextView) view.findViewById(R.id.bankStyle);
            singleLimit = (TextView) view.findViewById(R.id.singleLimit);
            singleDayLimit = (TextView) view.findViewById(R.id.singleDayLimit);
            singleMonthLimit = (TextView) view.findViewById(R.id.singleMonthLimit);

        }
    }

    /**
     * Holds the placeholder row's views; binding uses noImageView and noMessage.
     */
    class NoRecordViewHolder extends BaseViewHolder {
        private LinearLayout noData;
        private ImageView noImageView;
        private TextView noMessage;

        public NoRecordViewHolder(View view) {
            super(view);
            noData = (LinearLayout) view.findViewById(R.id.noData);
            noImageView = (ImageView) view.findViewById(R.id.noImageView);
            noMessage = (TextView) view.findViewById(R.id.noMessage);
        }
    }
}
