/*
 * Shows a bottom dialog listing strings. In multi-select mode each row has a checkbox and any
 * number can be chosen; in single-select mode a check icon marks at most one row, and tapping it
 * again clears it. When the caller passes no items, loadData fetches an enum model, shows the
 * procurement-type list for multi-select or the department-of-contact list for single-select, and
 * hands both lists to onDataLoaded. A LoadingHelper covers the list while loading or on error, and
 * it is given a runnable that calls loadData again. Submit passes selectedItems to onSelected and
 * dismisses; close only dismisses.
 */
package com.obveren.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.account.R;
import com.obveren.account.http.model.CompanyEnumModel;
import com.obveren.account.http.retrofit.CompanyApi;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own click listener for the close and submit buttons.
 */
public class BuyTypeDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so that the adapter can inflate row views.
     */
    private Context context;
    private BuyTypeCallback callback;

    private LoadingHelper loadingHelper;
    /**
     * Backing list of the adapter, replaced by the fetched list after a successful load.
     */
    private ArrayList<String> items;
    /**
     * Multi-select mode adds and removes strings here as checkboxes change, matching by equality.
     * Single-select mode fills it only on submit.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();

    private RecyclerView recyclerView;

    /**
     * Chooses the row binding, the list that loadData shows, and how submit builds its result.
     */
    private boolean multiSelect = false;
    /**
     * Single-select row index, where -1 means nothing is chosen.
     */
    private int selectedPosition = -1;

    public interface BuyTypeCallback {
        void onSelected(ArrayList<String> items);

        /**
         * Receives both fetched lists, whichever one the dialog shows.
         */
        void onDataLoaded(ArrayList<String> procurementTypes, ArrayList<String> departmentsOfContact);
    }

    /**
     * A null or empty items list makes the dialog fetch its own data.
     */
    public BuyTypeDialog(@NonNull Context context
            , ArrayList<String> items
            , boolean multiSelect
            , BuyTypeCallback callback) {
        super(context, R.style.AccountDialogBottomTheme);
        setup(context, items, multiSelect, callback);
    }

    private void setup(Context context
            , ArrayList<String> items
            , boolean multiSelect
            , BuyTypeCallback callback) {

        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.callback = callback;

        setContentView(R.layout.account_dialog_buy_type_picker);

        findViewById(R.id.dialogBuyTypeClose).setOnClickListener(this);
        findViewById(R.id.dialogBuyTypeSubmit).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.dialogBuyTypeRecyclerView);
        // The adapter is attached before any data exists; getItemCount reports 0 while items is
        // null.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new BuyTypeAdapter());

        loadingHelper = LoadingHelper.create(findViewById(R.id.dialogBuyTypeLoadingView)
                , new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() throws Exception {
                        loadData();
                    }
                });

        // Only single-select mode replaces the layout's title.
        if (!multiSelect) {
            ((TextView) findViewById(R.id.dialogBuyTypeTitle)).setText("所属部门");
        }

        // sizeOf counts null as 0, so a null list also triggers loading.
        if (sizeOf(items) == 0) {
            loadingHelper.showLoading();
            loadData();
        } else {
            loadingHelper.hide();
            this.items = items;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void loadData() {
        // Fetches the enum lists, and only the list for the current mode must be non-empty.
        HttpManager.request(CompanyApi.getCompanyType(), new HttpCallback<CompanyEnumModel>() {
            @Override
            public void onSuccess(CompanyEnumModel companyTypeModel) {
                if (companyTypeModel != null && companyTypeModel.enumValues != null) {
                    // In multi-select mode an empty procurement list is an error, even when
                    // departments exist; the check below mirrors this for single-select.
                    if (multiSelect && sizeOf(companyTypeModel.enumValues.procurementType) == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }
                    if (!multiSelect
                            && sizeOf(companyTypeModel.enumValues.departmentOfContact) == 0) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }

                    loadingHelper.hide();

                    // Called before items is replaced, with both lists, whichever one is
                    // displayed.
                    if (callback != null) {
                        callback.onDataLoaded(companyTypeModel.enumValues.procurementType
                                , companyTypeModel.enumValues.departmentOfContact);
                    }

                    if (multiSelect) {
                        items = companyTypeModel.enumValues.procurementType;
                    } else {
                        items = companyTypeModel.enumValues.departmentOfContact;
                    }

                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // A null model or null enumValues shows the same no-data error.
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                loadingHelper.showError(serverResultCode, s);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // In test mode, exceptions from handleClick propagate; otherwise they are logged and
        // swallowed.
        if (AppPrefs.isTestMode()) {
            handleClick(v.getId());
        } else {
            try {
                handleClick(v.getId());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void handleClick(int viewId) {
        if (R.id.dialogBuyTypeClose == viewId) {
            dismiss();
        } else if (R.id.dialogBuyTypeSubmit == viewId) {
            if (callback != null) {
                if (multiSelect) {
                    callback.onSelected(selectedItems);
                } else {
                    // A selectedPosition of -1 means nothing was chosen, so the callback gets
                    // selectedItems without a new entry.
                    if (selectedPosition > -1) {
                        selectedItems.add(items.get(selectedPosition));
                    }
                    callback.onSelected(selectedItems);
                }
            }
            dismiss();
        }
    }

    class BuyTypeAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent
                , int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder
                , int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows while items is null, before data arrives.
            return items == null ? 0 : items.size();
        }

        public ItemViewHolder createItemView(ViewGroup parent
                , int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.account_dialog_buy_type_picker_item
                    , parent
                    , false));
        }

        public void bindItem(final ItemViewHolder holder
                , final int position) {
            if (multiSelect) {
                bindMultiItem(holder, position);
            } else {
                bindSingleItem(holder, position);
            }
        }

        public void bindMultiItem(final ItemViewHolder holder
                , final int position) {
            holder.label.setText(items.get(position));
            // Clears the listener before setChecked, so the recycled holder's old listener doesn't
            // fire and add or remove the previous row's item.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Checked state comes from selectedItems rather than the holder, so recycled rows show
            // the right state.
            holder.checkBox.setChecked(selectedItems.contains(items.get(position)));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView
                        , boolean isChecked) {
                    if (isChecked) {
                        selectedItems.add(items.get(position));
                    } else {
                        selectedItems.remove(items.get(position));
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap toggles the checkbox, and the listener above then updates
                    // selectedItems.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            });
        }

        public void bindSingleItem(final ItemViewHolder holder
                , final int position) {
            holder.label.setText(items.get(position));
            // Single-select rows hide the checkbox and use the icon instead.
            holder.checkBox.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (position == selectedPosition) {
                holder.checkIcon.setImageResource(R.drawable.account_check_black);
            } else {
                holder.checkIcon.setImageResource(R.drawable.account_uncheck);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row clears the choice. Tapping another row marks it and
                    // refreshes the old row before storing the new position. Example: with row 2
                    // selected, tapping row 5 rebinds row 2 as unchecked, then selectedPosition
                    // becomes 5. Notifying first matters because after the assignment the old
                    // index is lost.
                    if (selectedPosition == position) {
                        holder.checkIcon.setImageResource(R.drawable.account_uncheck);
                        selectedPosition = -1;
                    } else {
                        holder.checkIcon.setImageResource(R.drawable.account_check_black);
                        recyclerView.getAdapter().notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                    }
                }
            });
        }
    }

    /**
     * Holds the label, checkbox and check icon of one row; the binding mode decides which of the
     * last two is visible.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private CheckBox checkBox;
        private ImageView checkIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.dialogBuyTypeRecyclerViewItem);
            checkBox = (CheckBox) itemView.findViewById(R.id.dialogBuyTypeRecyclerViewItemCheckbox);
            checkIcon = (ImageView) itemView.findViewById(R.id.dialogBuyTypeRecyclerViewItemImg);
        }
    }

    /**
     * Null-safe size used for the item and enum lists.
     */
    private int sizeOf(List list) {
        return list == null ? 0 : list.size();
    }
}
