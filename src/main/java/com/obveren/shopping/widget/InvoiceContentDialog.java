/*
 * Bottom dialog listing invoice content choices. It checks the row whose text equals the current
 * selection, and a tapped row is reported through ContentSelectListener before the dialog
 * dismisses itself. The constructor runs setupViews, which stores the context and the caller's
 * list and then attaches InvoiceContentAdapter; the close button dismisses without reporting.
 * setOnContentSelectListener must be called before any row can be tapped, since the row handler
 * calls the listener directly.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.Logger;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.BillInfoModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceContentDialog extends Dialog implements View.OnClickListener {

    /* 选择 发票内容*/
    public interface ContentSelectListener {

        void onContentSelected(String content);

    }

    private List<String> contents = new ArrayList<>();

    /**
     * Compared with each row's text to decide its checkbox; a null value leaves every row
     * unchecked.
     */
    private String selectedContent;

    private BillInfoModel.ShopInvoiceBean.InvoiceContentBean invoiceContent;

    private ContentSelectListener listener;

    public void setOnContentSelectListener(ContentSelectListener listener) {
        this.listener = listener;
    }

    public InvoiceContentDialog(@NonNull Context context, List<String> list, String selectedContent) {
        super(context, R.style.ShoppingDialogBottomTheme);
        setupViews(context, list, selectedContent);
    }

    private Context context;

    private void setupViews(Context context, List<String> list, String selected) {

        this.context = context;
        selectedContent = selected;

        // Only the field's initial empty list is cleared; the caller's list is then kept by
        // reference, so rows show its contents as they are when they bind.
        contents.clear();
        contents = list;

        setContentView(R.layout.shopping_dialog_bill_content);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bill_content_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new InvoiceContentAdapter());

        findViewById(R.id.bill_content_close).setOnClickListener(this);

    }

    /**
     * Close dismisses without notifying the listener.
     */
    private void handleViewClick(int viewId) {
        if (viewId == R.id.bill_content_close) {
            this.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // In test mode click exceptions propagate; otherwise they are only logged.
        if (AppPrefs.isTestMode()) {
            handleViewClick(v.getId());
        } else {
            try {
                handleViewClick(v.getId());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }


    class InvoiceContentHolder extends BaseViewHolder {

        public InvoiceContentHolder(View itemView) {
            super(itemView);
        }

        /**
         * Tap target of each row; like the fields below it is looked up after the super
         * constructor has stored the inflated row.
         */
        private View itemView = super.findView(R.id.bill_content_item_view);

        private TextView titleView = (TextView) super.findView(R.id.bill_content_item_title);

        private CheckBox checkBox = (CheckBox) super.findView(R.id.bill_content_item_checkbox);

    }

    class InvoiceContentAdapter extends BaseAdapter2 {


        @Override
        public InvoiceContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InvoiceContentHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_bill_content_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            // The cast holds because onCreateViewHolder only creates InvoiceContentHolder
            // instances.
            bindItem((InvoiceContentHolder) holder, position);
        }

        protected void bindItem(final InvoiceContentHolder holder, final int position) throws Throwable {

            holder.titleView.setText(contents.get(position));

            // The checkbox is set in both branches because holders are reused across positions.
            // With contents A and B and selectedContent B, only row 1 is checked.
            if (contents.get(position).equals(selectedContent)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The handler captures the bound position, checks the row, passes its text to the
            // listener and closes the dialog; selectedContent itself is not updated.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.checkBox.setChecked(true);

                    listener.onContentSelected(contents.get(position));

                    InvoiceContentDialog.this.dismiss();

                }
            });

        }
    }
}
