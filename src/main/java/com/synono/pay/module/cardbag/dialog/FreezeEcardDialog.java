/*
 * Lists the user's frozen E-card bills in a bottom sheet and lets them tick the thawable ones.
 * Confirming sends the ticked bill ids to a thaw request. The list is loaded from the server as
 * soon as the dialog is built. The adapter and the click handlers share list and the selected-id
 * list freezeEcardList. On a successful thaw, the dialog reports "success" to myCallback and posts
 * Actions.THAWECARD on the EventBus.
 */
package com.synono.pay.module.cardbag.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.pay.common.config.Actions;
import com.synono.pay.module.cardbag.api.EcardApi;
import com.synono.pay.module.cardbag.api.EcardCenterApi;
import com.synono.pay.module.cardbag.model.ecardcenter.FreezeEcardListModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ToastUtils2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pay.tairan.com.sdk.R;

public class FreezeEcardDialog extends Dialog {
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by the server reply. The adapter reads it by position, and the row after
     * the last bill is the footer.
     */
    public List<FreezeEcardListModel.ListBean> list = new ArrayList<>();
    private Adapter adapter;
    /**
     * View types the adapter returns; the footer or empty-state row is added on top of the bill
     * rows.
     */
    public final static int ITEM_RECODE = 1;
    public final static int ITEM_NO_RECODE = 2;
    public final static int ITEM_FOOTER = 3;
    private ImageView close;
    private Button sure;
    /**
     * Holds the bill ids currently ticked. Rows toggle ids in and out, and the sure button joins
     * them into one string.
     */
    private List<String> freezeEcardList = new ArrayList<>();
    private TextView loadIn;

    private Callback<String> myCallback;

    /**
     * The load starts before the buttons are wired. Until it replies, list is empty, so the
     * adapter offers a single no-record row.
     */
    public FreezeEcardDialog(Context context, final Callback<String> myCallback) {
        super(context);
        this.myCallback =myCallback;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        View cf = LayoutInflater.from(getContext()).inflate(R.layout.trpay_dialog_freeze_ecard, null);
        recyclerView = (RecyclerView) cf.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadIn =(TextView) cf.findViewById(R.id.loadIn);
        loadIn.setText("数据加载中...");
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        close = (ImageView) cf.findViewById(R.id.close);
        sure = (Button) cf.findViewById(R.id.sure);
        getEcardFreezeAmountList();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The sheet closes before the thaw request is sent, so its outcome is shown only by
              // a toast and myCallback.
              dismiss();
                // Each id is followed by a comma. For example, ids A and B give "A,B,", with the
                // trailing comma included. With nothing ticked, the string is empty and no request
                // is made.
                StringBuffer sb=new StringBuffer();
                for (int i=0;i<freezeEcardList.size();i++){
                    sb.append(freezeEcardList.get(i)+",");
                }
              if (!TextUtils.isEmpty(sb.toString())){
                 thawEcard(sb.toString());
              }
            }
        });
         close.setOnClickListener(new View.OnClickListener() {
             @Override public void onClick(View v) {
                dismiss();
             }
         });
          ((ViewGroup) getWindow().getDecorView()).addView(cf, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, (int) (context.getResources().getDisplayMetrics().density * 320)));

    }
    class Adapter extends BaseAdapter2 {

        /**
         * An unknown viewType leaves holder null.
         */
        @Override public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case ITEM_RECODE:
                    holder = new RecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_freeze_ecard, parent, false));
                    break;
                case ITEM_NO_RECODE:
                    holder = new NoRecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_freeze_ecard_no_record, parent, false));
                    break;
                case ITEM_FOOTER:
                    holder = new FooterViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.trpay_item_freeze_ecard_footer, parent, false));
                    break;
            }
            return holder;
        }

        @Override public void onBindViewHolderSafe(BaseViewHolder holder, final int position) {
            if (holder instanceof RecordViewHolder) {
                final RecordViewHolder recordHolder = (RecordViewHolder) holder;
                // Skips binding when position falls past the bills.
                if (position <= list.size() - 1) {
                    // Only bills whose canThaw is exactly "YES" get an active check mark
                    // reflecting the current selection. The others are greyed out, show the
                    // unfrozen icon, and show issueDescribe only when it is non-empty.
                    if ("YES".equals(list.get(position).canThaw)) {
                        recordHolder.selected.setEnabled(true);
                        recordHolder.orderName.setTextColor(0xff525252);
                        recordHolder.freezeAmount.setTextColor(0xfffa525b);
                        recordHolder.selectedImageView.setImageResource(freezeEcardList.contains(list.get(position).billId) ? R.drawable.trpay_pay_check_selected : R.drawable.trpay_pay_check_normal);
                        recordHolder.ecardFreeze.setVisibility(View.GONE);

                    } else {
                        // A disabled view does not perform its click, so the listener attached
                        // below never fires for these rows, and their ids never enter
                        // freezeEcardList.
                        recordHolder.selected.setEnabled(false);
                        recordHolder.orderName.setTextColor(0xff999999);
                        recordHolder.freezeAmount.setTextColor(0xff999999);
                        recordHolder.selectedImageView.setImageResource(R.drawable.trpay_pay_check_unfrozen);
                       if (!TextUtils.isEmpty(list.get(position).issueDescribe)){
                           recordHolder.ecardFreeze.setVisibility(View.VISIBLE);
                           recordHolder.ecardFreeze.setText(list.get(position).issueDescribe);
                      }else{
                           recordHolder.ecardFreeze.setVisibility(View.GONE);
                       }

                    }
                    // Reattached on every bind and keyed by billId through equals. Two rows with
                    // the same id therefore share one selection state.
                    recordHolder.selected.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (freezeEcardList.contains(list.get(position).billId)) {
                                freezeEcardList.remove(list.get(position).billId);
                                recordHolder.selectedImageView.setImageResource(R.drawable.trpay_pay_check_normal);
                            } else {
                                freezeEcardList.add(list.get(position).billId);
                                recordHolder.selectedImageView.setImageResource(R.drawable.trpay_pay_check_selected);
                            }
                        }
                    });
                    recordHolder.orderName.setText(list.get(position).description);
                    // Prefixes the fullwidth currency sign and always shows two decimals, so 5
                    // becomes ￥5.00 and 0.5 becomes ￥0.50.
                    recordHolder.freezeAmount.setText("\uffe5" + new DecimalFormat("#0.00").format(list.get(position).amount));
                }


            } else if (holder instanceof NoRecordViewHolder) {
                NoRecordViewHolder noRecordHolder = (NoRecordViewHolder) holder;

            } else if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // The footer text is fixed; no data is bound to it.
                footerViewHolder.explain.setText("说明:关闭订单即解冻E卡");
            }
        }

        @Override public int getItemCount() {
            // Adds one row: the no-record row when list is empty, otherwise the footer.
            return list.size()+1;
        }

        @Override public int getItemViewType(int position) {
            // For an empty list, the count is 1 and position 0 is the no-record row. For two
            // bills, the count is 3: positions 0 and 1 are records and position 2 is the footer.
            return position == 0 && list.size() == 0 ? ITEM_NO_RECODE : position == list.size() ?ITEM_FOOTER : ITEM_RECODE;
        }
    }

    /**
     * Holds one bill row. The selected container is the tappable area, and ecardFreeze carries the
     * reason a bill cannot be thawed.
     */
    class RecordViewHolder extends BaseViewHolder {
        private LinearLayout selected;
        private TextView orderName;
        private TextView freezeAmount;
        private ImageView selectedImageView;
        private TextView ecardFreeze;

        public RecordViewHolder(View itemView) {
            super(itemView);
            selected = (LinearLayout) itemView.findViewById(R.id.selected);
            orderName = (TextView) itemView.findViewById(R.id.orderName);
            freezeAmount = (TextView) itemView.findViewById(R.id.freezeAmount);
            selectedImageView = (ImageView) itemView.findViewById(R.id.selectedImageView);
            ecardFreeze=(TextView) itemView.findViewById(R.id.ecardFreeze);
        }
    }

    /**
     * Empty-state row; nothing is bound into it.
     */
    class NoRecordViewHolder extends BaseViewHolder {
        private LinearLayout noEcard;

        public NoRecordViewHolder(View itemView) {
            super(itemView);
            noEcard = (LinearLayout) itemView.findViewById(R.id.noEcard);
        }
    }

    /**
     * Footer row that carries the fixed explanation text.
     */
    class FooterViewHolder extends BaseViewHolder {
        private TextView explain;

        public FooterViewHolder(View itemView) {
            super(itemView);
            explain = (TextView) itemView.findViewById(R.id.explain);
        }
    }


    /**
     * On success, hides the loading label, shows the list, swaps in the new bills and redraws. On
     * failure, it only shows a toast, so the loading text stays visible.
     */
    private void getEcardFreezeAmountList(){
        EcardCenterApi.requestNewFreezeEcardList( new Callback<FreezeEcardListModel>() {
            @Override public void onSuccess(FreezeEcardListModel model) {
                loadIn.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                list =model.list;
                adapter.notifyDataSetChanged();
            }

            @Override public void onFail(int code, String msg) {
                ToastUtils2.show(msg);
            }
        });
    }


    /**
     * billIds is the comma-joined string from the sure button. On success, the dialog reports
     * "success" to myCallback, broadcasts THAWECARD, shows a toast and dismisses. On failure, it
     * only shows a toast, and myCallback is not called.
     */
    private void thawEcard( String billIds) {
        EcardApi.thawEcard( billIds, new Callback<String>() {
            @Override public void onSuccess(String s) {
                myCallback.onSuccess("success");
                EventBus.getDefault().post(Actions.THAWECARD);
                ToastUtils2.show("解冻成功");
                dismiss();

            }

            @Override public void onFail(int code, String msg) {
               ToastUtils2.show(msg);
            }
        });
    }
}
