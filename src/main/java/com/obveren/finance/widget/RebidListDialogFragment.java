/*
 * Shows a full-width panel at the bottom of the screen that lists the products offered for a
 * second bid. newInstance puts the list into the fragment arguments, onCreate reads it back into
 * products, and onCreateDialog builds the window, the RecyclerView and the inner adapter, then
 * scrolls to the selected product. Each row shows the name, shows a check icon when select is "1",
 * and greys the text when id is empty. Taps are reported only as a position to the listener from
 * setListener. The fragment neither changes the selection nor dismisses itself on a tap; it leaves
 * that to the listener.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
import android.graphics.Color;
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

import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.finance.R;
import com.obveren.finance.api.model.RebidListItemModel;

import java.util.ArrayList;

/**
 * 产品二次竞拍列表Dialog
 */

public class RebidListDialogFragment extends DialogFragment {
    /**
     * The key under which newInstance stores the product list and onCreate reads it back.
     */
    public static final String ARG_LIST = "List";
    private RecyclerView recyclerView;
    private RebidListAdapter adapter;
    private ImageView closeView;
    private ArrayList<RebidListItemModel.ProductListBean> products;
    /**
     * Not kept in the arguments, so if the system recreates the fragment this is null and row taps
     * do nothing until setListener is called again.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Passing the list through the arguments Bundle lets onCreate restore products even when the
     * system recreates the fragment.
     */
    public static RebidListDialogFragment newInstance(ArrayList<RebidListItemModel.ProductListBean> list) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIST, list);

        RebidListDialogFragment fragment = new RebidListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the fragment to be created through newInstance. Without arguments, getArguments
        // returns null and this line throws.
        products = (ArrayList<RebidListItemModel.ProductListBean>) getArguments().getSerializable(ARG_LIST);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        //去除dialog的标题栏
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Bottom gravity, together with the width set to the display width below, turns the dialog
        // into a full-width bottom panel.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.finance_dialog_rebid_list);
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        closeView = (ImageView) dialog.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RebidListAdapter();
        recyclerView.setAdapter(adapter);
        // The loop does not stop at the first match, so the last selected item wins. For select
        // flags "0","1","0","1" it scrolls to position 3. Each select must be non-null, or equals
        // throws.
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).select.equals("1")) {
                recyclerView.getLayoutManager().scrollToPosition(i);
            }
        }

        return dialog;
    }

    class RebidListAdapter extends BaseAdapter2 {

        @Override
        public RebidItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_product_item, parent, false);
            return new RebidItemViewHolder(view);
        }

        @Override
        public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((RebidItemViewHolder) holder, position);
        }

        /**
         * position is captured when the row is bound; each rebind installs a new click listener
         * carrying the new position.
         */
        public void bindItem(RebidItemViewHolder holder, final int position) {
            holder.titleView.setText(products.get(position).name);
            if (products.get(position).select.equals("1")) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            // A row with an empty id is only greyed (#c9c9c9), not disabled, so its taps still
            // reach the listener.
            if (products.get(position).id.isEmpty()) {
                holder.titleView.setTextColor(Color.parseColor("#c9c9c9"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#353535"));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size from products on every call, so the row count always follows the list
            // passed in.
            return products.size();
        }
    }

    class RebidItemViewHolder extends BaseViewHolder {

        private TextView titleView;
        private ImageView selectedIcon;

        public RebidItemViewHolder(View itemView) {
            super(itemView);

            // The views are looked up once per holder and reused on every rebind.
            titleView = (TextView) findView(R.id.title);
            selectedIcon = (ImageView) findView(R.id.selected);
        }
    }
}
