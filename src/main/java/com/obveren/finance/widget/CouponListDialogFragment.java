/*
 * Presents a full-width list of transfer coupons, anchored at the bottom, as a DialogFragment and
 * reports a tapped coupon to a listener. The coupon list and preselected index travel through the
 * fragment arguments set by newInstance and are read back in onCreate, so the fragment must be
 * created through newInstance. onCreateDialog builds the window and wires the RecyclerView; its
 * adapter binds each row from the coupons field and marks the row at selectedIndex.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.Logger;
import com.obveren.finance.R;

import java.util.ArrayList;

public class CouponListDialogFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    public final static String LIST_ARG="List";
    public final static String SELECTED_ARG="selected";

    private TextView titleText;
    private ImageView closeButton;
    private RecyclerView recyclerView;

    private CouponListAdapter adapter;
    private OnCouponSelectedListener listener;

    /**
     * Replaced in onCreate by the list from the arguments, which may be null; getItemCount then
     * reports 0 rows.
     */
    private ArrayList<CouponUsableListModel> coupons = new ArrayList<>();
    /**
     * -1, like any index outside the list, leaves every row unchecked.
     */
    private int selectedIndex = -1;

    /**
     * Keeping the values in the arguments Bundle rather than in fields lets the framework restore
     * them when it recreates the fragment.
     */
    public static CouponListDialogFragment newInstance(ArrayList<CouponUsableListModel> coupons,int selected) {
        Bundle args = new Bundle();
        args.putSerializable(LIST_ARG,coupons);
        args.putInt(SELECTED_ARG,selected);
        CouponListDialogFragment fragment = new CouponListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held only in a field, so it is not restored on recreation and must be set again by the
     * caller; with none set, row taps do nothing.
     */
    public void setListener(OnCouponSelectedListener listener) {
        this.listener = listener;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coupons =(ArrayList<CouponUsableListModel>) getArguments().getSerializable(LIST_ARG);
        selectedIndex =  getArguments().getInt(SELECTED_ARG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // requestFeature has to be called before content is set on the window, which is why it
        // precedes setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.finance_dialog_rebid_list);
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is as wide as the display; with bottom gravity and a transparent background
        // it sits flush along the screen's bottom edge.
        params.width = display.getWidth();
        dialog.getWindow().setAttributes(params);

        titleText = (TextView) dialog.findViewById(R.id.dialogTitle);
        titleText.setText("选择卡券");
        closeButton = (ImageView) dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CouponListAdapter();
        recyclerView.setAdapter(adapter);

        return dialog;
    }

    class CouponListViewHolder extends BaseViewHolder {


        private TextView amountText;
        private TextView amountDescText;
        private TextView limitAmountText;
        private TextView limitTypeText;
        private TextView outTimeText;
        private ImageView checkIcon;

        public CouponListViewHolder(View itemView) {
            super(itemView);
            amountText = (TextView) findView(R.id.couponAmount);
            amountDescText = (TextView) findView(R.id.couponAmountDes);
            limitAmountText = (TextView) findView(R.id.couponLimitAmout);
            limitTypeText = (TextView) findView(R.id.couponLimitType);
            outTimeText = (TextView) findView(R.id.couponOutTime);
            checkIcon = (ImageView) findView(R.id.couponCheck);
        }
    }

    class CouponListAdapter extends BaseAdapter2 {

        @Override
        public void onBindViewHolderSafe(final BaseViewHolder holder, final int position) throws Throwable {
            bindItem((CouponListViewHolder) holder, position);
        }

        @Override
        public CouponListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CouponListViewHolder(
                    LayoutInflater.from(getActivity()).inflate(
                            R.layout.finance_dialog_coupon_adapter, parent, false));
        }

        public void bindItem(CouponListViewHolder holder, final int position) {
            final CouponUsableListModel model = coupons.get(position);
            // The rate is truncated to an int for the label, e.g. 2.9 gives "2%转让券", and that
            // truncated label is also what the listener receives.
            final int rate = (int)model.rateValue;
            holder.amountText.setText(rate + "%转让券");
            holder.amountDescText.setText("*预计节省" +
                    MoneyUtils.format(model.estimatedCostAmt) + "元转让费");
            setTips(model.tips, holder.limitAmountText, holder.limitTypeText);
            holder.outTimeText.setText(model.validDays + "天后过期");
            if (position == selectedIndex) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            // A tap reports the coupon's cid, its position, the label and the estimated saving;
            // the check mark is not moved here, since selectedIndex stays as given in the
            // arguments.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponSelected(model.cid, position, rate + "%转让券", model.estimatedCostAmt);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (coupons == null ) {
                return 0;
            }
            return coupons.size();
        }

        private void setTips(String tips, TextView text1, TextView text2) {
            try {
                // tips is split on "<br/>": the first part, with "<br>" turned into commas, goes
                // to text1 and the second to text2. With no "<br/>", reading tipArray[1] throws
                // after text1 is set; a null tips throws before either is set. Both cases are
                // logged and leave the untouched views as they were.
                String[] tipArray = tips.split("<br/>");
                text1.setText("* " + tipArray[0].trim().replace("<br>",","));
                text2.setText("* " + tipArray[1].trim());
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    public interface OnCouponSelectedListener {
        void onCouponSelected(String id, int index, String rate, double estimatedCostAmt);
    }

}
