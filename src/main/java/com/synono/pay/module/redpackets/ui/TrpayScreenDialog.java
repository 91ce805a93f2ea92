/*
 * Shows a centred dialog with a three-column grid of trade types fetched from the server. Tapping
 * one passes its tradeTypeCode to the Listener and closes the dialog. The back and screen buttons
 * both pass a single space and close. The dialog cannot be cancelled by touching outside it, so
 * closing always goes through one of these handlers.
 */
package com.synono.pay.module.redpackets.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.model.ecardcenter.EcardScreeningConditionModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

/**
 * <p>description：红包转账筛选弹出
 */
public class TrpayScreenDialog extends Dialog {
    private ImageView back;
    private RecyclerView recyclerView;
    private TextView screen;
    /**
     * Trade types shown in the grid; empty until the request succeeds, then replaced by the
     * response's list.
     */
    public List<EcardScreeningConditionModel.ListBean> list = new ArrayList<>();
    private TrpayEcardScreenAdapter trpayEcardScreenAdapter;
    private Listener mListener;


    /**
     * Sets up the window, inflates the layout and binds the views and click handlers, starts the
     * request, and calls setContentView last.
     */
    public TrpayScreenDialog(@NonNull Context context, final Listener listener) {
        super(context, R.style.TrpayCommonCenterDialogStyle);
        this.mListener = listener;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.trpay_dialog_screen, null);
        back = itemView.findViewById(R.id.iv_nav_back);
        screen = itemView.findViewById(R.id.screen);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        trpayEcardScreenAdapter = new TrpayEcardScreenAdapter();
        recyclerView.setAdapter(trpayEcardScreenAdapter);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single space, not a real code, goes to the listener from both back and screen,
                // so it must handle that value.
                listener.tradeTypeCode(" ");
                dismiss();
            }
        });
        screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.tradeTypeCode(" ");
                dismiss();
            }
        });
        screenEcard();
        setCanceledOnTouchOutside(false);
        setContentView(itemView);
    }

    /**
     * Fetches the trade types and redraws the grid on success; on failure it only shows a toast,
     * so the grid stays empty.
     */
    private void screenEcard() {
        EcardCenterApi.screenEcard(new Callback<EcardScreeningConditionModel>() {
            @Override
            public void onSuccess(EcardScreeningConditionModel model) {
                list = model.list;
                trpayEcardScreenAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String errorDes) {
                ToastUtils2.show(errorDes);
            }
        });
    }


    class TrpayEcardScreenAdapter extends BaseAdapter2<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View trpayItemEcardScreen = LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_ecard_screen, parent, false);
            return new ViewHolder(trpayItemEcardScreen);

        }

        /**
         * Binds a type's name; the click reads the code for the captured position when tapped,
         * then dismisses the dialog.
         */
        @Override
        public void onBindViewHolderSafe(ViewHolder holder, final int position) {
            holder.screenTextView.setText(list.get(position).tradeTypeName);
            holder.screenTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.tradeTypeCode(list.get(position).tradeTypeCode);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }


    class ViewHolder extends BaseViewHolder {
        private TextView screenTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            screenTextView = itemView.findViewById(R.id.screenTextView);
        }
    }

    /**
     * Callback that gets the chosen trade type code, or a single space when the dialog is closed
     * without a choice.
     */
    public interface Listener {


        void tradeTypeCode(String tradeTypeCode);
    }
}
