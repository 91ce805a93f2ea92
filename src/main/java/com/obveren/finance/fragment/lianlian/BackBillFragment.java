/*
 * Lists recently received repayments and their total. Each resume triggers loadBills, which
 * replaces the contents of the bills list, refreshes the adapter and sums the amounts into the
 * total label. Empty or failed responses hide the list and show the loading view's error state.
 * The sort button reorders the same bills list in place by sortKey, alternating between descending
 * and ascending. BillAdapter holds a reference to that same list, so changes reach the screen only
 * through in-place edits followed by notifyDataSetChanged.
 */
package com.obveren.finance.fragment.lianlian;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.base.utils.EventRegistry;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.ReceiveDetail;
import com.obveren.finance.api.model.ReceiveRecord;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BackBillFragment extends AutoRefreshFragment {

    private NoScrollListView listView;
    private TextView countTextView;
    private BillAdapter adapter;
    /**
     * Owned by the fragment and shared with BillAdapter. It must be edited in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<ReceiveRecord> bills = new ArrayList<>();
    private View loadingView;
    private LoadingHelper loadingHelper;
    private View listContainer;

    /**
     * Direction of the last sort. It starts false, so the first tap sorts descending.
     */
    private boolean sortDescending = false;

    public BackBillFragment() {
    }

    public static BackBillFragment newInstance() {
        BackBillFragment fragment = new BackBillFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflated once; later view creations reuse rootView without running initViews again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_backbill, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("近期回款", this);
        listView = (NoScrollListView) findView(R.id.backbill_listview);
        countTextView = (TextView) findView(R.id.backbill_txt_count);
        listContainer = findView(R.id.backbill_listview_layout);

        setClickListener(this, new int[]{R.id.imgSort});

        adapter = new BillAdapter(getActivity(), bills);
        listView.setAdapter(adapter);

        setClickListener(this, new int[]{R.id.imgSort});

        loadingView = findView(R.id.backbill_loadingView);
        // Retry from the error state runs refreshTask.
        loadingHelper = LoadingHelper.create(loadingView, refreshTask);
        loadingHelper.showLoading();
    }

    private Runnable refreshTask = new SafeRunnable() {

        @Override
        public void runWithExceptionCaught() {
            // Retries by calling onResume() again instead of calling loadBills directly; the
            // reload itself happens in onResumeSafe below.
            onResume();
        }
    };

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Reloads every time the fragment resumes, so the list and total are fetched fresh on each
        // return to the screen.
        loadBills();
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        int id = v.getId();
        if (R.id.imgSort == id) {
            // With zero or one bill there is nothing to reorder, and the direction flag is left
            // unchanged.
            if (getBillCount() == 0 || 1 == getBillCount()) {
                return;
            }
            // The flag is flipped and the list sorted to match. For example, keys 3,1,2 become
            // 3,2,1 on the first tap and 1,2,3 on the second.
            if (sortDescending) {
                sortDescending = false;
                sortAscending(bills);
            } else {
                sortDescending = true;
                sortDescending(bills);
            }
            // The adapter reads bills directly, so after the in-place sort it only needs a
            // refresh.
            adapter.notifyDataSetChanged();

        }
    }


    private void loadBills() {
        run(FinanceApi.getEarningBill(), new HttpCallback<ReceiveDetail>() {
            @Override
            public void onSuccess(ReceiveDetail data) {
                // A null body, null records or zero records are all shown as the no-data error
                // rather than as an empty list.
                if (data == null || data.records == null || data.records.size() == 0) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    listView.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                    return;
                }
                loadingHelper.hide();
                listContainer.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                // Replaces the contents in place and shows them in server order. sortDescending
                // keeps its previous value, so the next tap sorts in the direction opposite to
                // that value.
                bills.clear();
                bills.addAll(data.records);
                adapter.notifyDataSetChanged();

                // The total is a plain double sum of the amounts; for example, 100.5 and 20 give
                // 120.5 before MoneyUtils.format.
                double count = 0D;
                for (ReceiveRecord bill : bills) {
                    count += bill.amount;
                }
                countTextView.setText("合计:" + MoneyUtils.format(count));
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                // A failure shows the message both as a toast and in the error view.
                ToastUtils2.show(errorMessage);
                loadingHelper.showError(errorCode, errorMessage);
                listContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    private int getBillCount() {
        return bills == null ? 0 : bills.size();
    }


    private List sortAscending(List list) {
        if (list == null) {
            return null;
        }
        // Collections.sort is stable, so bills with equal sortKey keep their current relative
        // order.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareBills((ReceiveRecord) lhs, (ReceiveRecord) rhs);
            }

            /**
             * 比较，升序
             */
            public int compareBills(ReceiveRecord lhs, ReceiveRecord rhs) {
                // Ascending order: a larger sortKey goes later, and equal keys compare as 0.
                if (lhs.sortKey > rhs.sortKey) {
                    return 1;
                } else if (lhs.sortKey == rhs.sortKey) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    /**
     * 降序排列
     */
    private List sortDescending(List list) {
        if (list == null) {
            return null;
        }
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareBills((ReceiveRecord) lhs, (ReceiveRecord) rhs);
            }

            public int compareBills(ReceiveRecord lhs, ReceiveRecord rhs) {
                // The results of the ascending comparator are reversed, so a larger sortKey comes
                // first.
                if (lhs.sortKey > rhs.sortKey) {
                    return -1;
                } else if (lhs.sortKey == rhs.sortKey) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return list;
    }

    /**
     * Adapter for the non-scrolling list; it reads the list passed to its constructor, which is
     * the fragment's bills.
     */
    class BillAdapter extends BaseAdapter {
        private Context context;
        private List<ReceiveRecord> bills;

        public BillAdapter(Context context, List<ReceiveRecord> list) {
            this.context = context;
            bills = list;
        }

        @Override
        public int getCount() {
            return bills == null ? 0 : bills.size();
        }

        @Override
        public Object getItem(int position) {
            return bills == null ? 0 : bills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BillViewHolder viewHolder;
            // Only new rows are inflated and have their three text views cached in a holder;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.finance_adapter_backbill, null);
                viewHolder = new BillViewHolder();
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.backbill_adapter_date);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.backbill_adapter_time);
                viewHolder.moneyView = (TextView) convertView.findViewById(R.id.backbill_adapter_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BillViewHolder) convertView.getTag();
            }

            ReceiveRecord bill = bills.get(position);
            viewHolder.dateView.setText(bill.date);
            viewHolder.timeView.setText(bill.time);
            // The amount uses the same MoneyUtils.format as the total label.
            viewHolder.moneyView.setText(MoneyUtils.format(bill.amount));
            return convertView;

        }

        private class BillViewHolder {
            private TextView dateView;
            private TextView timeView;
            private TextView moneyView;
        }
    }
}
