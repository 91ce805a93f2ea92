/*
 * Shows the upcoming repayment bills as a list with a running total and a sort toggle. The view is
 * inflated once and kept in rootView, and each resume calls loadBills. A successful load refills
 * the shared bills list, redraws the adapter and sums the payments into the total label. An empty
 * result or a failure shows the loading helper's error and hides the list. Tapping the sort image
 * flips between ascending and descending order by surplusDays, sorting that same list in place.
 */
package com.obveren.finance.fragment.cunguan.beijing.invest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.api.InvestApi;
import com.obveren.finance.api.model.SurplusDaysList;
import com.obveren.finance.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 存管专属--近期回款--主页面
 */
public class BackBillFragment extends AutoRefreshFragment {

    private NoScrollListView listView;
    private TextView countView;
    private View listContainer;
    /**
     * BillAdapter is given this exact list instance, so it must only be changed in place (clear,
     * addAll, sort). Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<SurplusDaysList.SurplusDaysItem> bills = new ArrayList<>();
    private BillAdapter billAdapter;

    /**
     * Records the direction of the last sort. loadBills does not reset it, so after a reload the
     * next tap picks the opposite of the last chosen direction, whatever order the server
     * returned.
     */
    private boolean sortDescending = false;
    private LoadingHelper loadingHelper;
    private View loadingView;

    public static BackBillFragment newInstance() {
        BackBillFragment fragment = new BackBillFragment();
        return fragment;
    }

    public BackBillFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
            throws Throwable {
        // rootView survives view recreation, so initViews and its EventRegistry.register call run
        // only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_backbill, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("近期回款", this);
        listView = (NoScrollListView) findView(R.id.backbill_listview);
        countView = (TextView) findView(R.id.backbill_txt_count);
        listContainer = findView(R.id.backbill_listview_layout);
        billAdapter = new BillAdapter(getActivity(), bills);
        listView.setAdapter(billAdapter);
        setClickListener(this, R.id.imgSort);

        loadingView = findView(R.id.backbill_loadingView);
        // retryTask is an instance field initialised during construction, so it is already set by
        // the time initViews runs.
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        loadingHelper.showLoading();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Every resume reloads the bills, which also covers returning from another screen.
        loadBills();
    }

    private Runnable retryTask = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            // Retry re-enters the resume path instead of calling loadBills directly.
            onResume();
        }
    };

    @Override
    protected void onClickSafe(View v) throws Throwable {
        if (v.getId() == R.id.imgSort) {
            // Sorting zero or one item changes nothing, so the tap is ignored and the direction
            // flag is not flipped.
            if (getBillCount() == 0 || 1 == getBillCount())
                return;
            // Example: the flag is false, so a tap sets it true and puts the largest surplusDays
            // first. The next tap sets it false and puts the smallest first.
            if (this.sortDescending) {
                this.sortDescending = false;
                this.sortAscending(bills);
            } else {
                this.sortDescending = true;
                this.sortDescending(bills);
            }
            // The sort rearranged the adapter's own list, so a notify is enough to redraw it.
            billAdapter.notifyDataSetChanged();
        }
    }

    private void loadBills() {
        run(InvestApi.getPaymentBillList(), new HttpCallback<SurplusDaysList>() {
            @Override
            public void onSuccess(SurplusDaysList data) {
                // A null response, a null list and an empty list are all treated as no data. In
                // that case bills and the total label keep whatever a previous load left in them.
                if (data == null || data.list == null || data.list.size() == 0) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    listView.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                } else {
                    loadingHelper.hide();
                    listContainer.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    // The list is cleared and refilled in place because the adapter holds a
                    // reference to it.
                    bills.clear();
                    bills.addAll(data.list);
                    billAdapter.notifyDataSetChanged();
                    // Example: payments of 100.5 and 200 sum to 300.5, which is formatted after
                    // the "合计:" prefix.
                    double countMoney = 0;
                    for (SurplusDaysList.SurplusDaysItem item : bills) {
                        countMoney += item.payment;
                    }
                    countView.setText("合计:" + MoneyUtils.format(countMoney));
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // A failure is reported twice: as a toast and in the loading helper's error view.
                ToastUtils2.show(message);
                loadingHelper.showError(code, message);
                listContainer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    public int getBillCount() {
        return bills == null ? 0 : bills.size();
    }

    /**
     * 正序排序
     */
    private List sortAscending(List bills) {
        if (bills == null) {
            bills = null;
        } else {
            // Collections.sort is stable, so bills with equal surplusDays keep their relative
            // order. The raw Comparator casts each element, so the list must hold only
            // SurplusDaysItem.
            Collections.sort(bills, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return this.compareAscending((SurplusDaysList.SurplusDaysItem) o1, (SurplusDaysList.SurplusDaysItem) o2);
                }

                public int compareAscending(SurplusDaysList.SurplusDaysItem o1, SurplusDaysList.SurplusDaysItem o2) {
                    // Example: surplusDays 3 against 5 gives -1, so the bill with 3 days comes
                    // first.
                    int ret = o1.surplusDays > o2.surplusDays ? 1 : (o1.surplusDays < o2.surplusDays ? -1 : 0);
                    return ret;
                }

            });
        }
        return bills;
    }

    /**
     * 倒序排序
     */
    private List sortDescending(List bills) {

        if (bills == null) {
            bills = null;
        } else {
            Collections.sort(bills, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return this.compareDescending((SurplusDaysList.SurplusDaysItem) o1, (SurplusDaysList.SurplusDaysItem) o2);
                }

                public int compareDescending(SurplusDaysList.SurplusDaysItem o1, SurplusDaysList.SurplusDaysItem o2) {
                    // Reverses the ascending comparison. Example: 3 against 5 gives 1, so the bill
                    // with 5 days comes first.
                    int ret = o1.surplusDays > o2.surplusDays ? -1 : (o1.surplusDays < o2.surplusDays ? 1 : 0);
                    return ret;
                }

            });
        }
        return bills;
    }


    /**
     * Renders rows straight from the fragment's bills list, which it shares rather than copies.
     */
    class BillAdapter extends BaseAdapter {

        private Context context;
        private List<SurplusDaysList.SurplusDaysItem> bills;

        public BillAdapter(Context context, List<SurplusDaysList.SurplusDaysItem> bills) {
            this.context = context;
            this.bills = bills;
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
            // The row position doubles as the item id, so ids change whenever the list is
            // re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillViewHolder holder = null;
            // View holder pattern: a new row is inflated and its views are looked up once, then
            // cached in the tag. Recycled rows reuse the cached holder.
            if (convertView == null) {
                // Inflating with a null parent means the layout_* attributes on the row's root are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.finance_bjcg_adapter_backbill, null);
                holder = new BillViewHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.backbill_adapter_date);
                holder.timeView = (TextView) convertView.findViewById(R.id.backbill_adapter_time);
                holder.moneyView = (TextView) convertView.findViewById(R.id.backbill_adapter_money);
                convertView.setTag(holder);
            } else {
                holder = (BillViewHolder) convertView.getTag();
            }
            // Unlike getCount, this reads the list without a null check.
            SurplusDaysList.SurplusDaysItem bill = bills.get(position);
            holder.dateView.setText(bill.billDate);
            holder.timeView.setText(bill.surplusDaysStr);
            holder.moneyView.setText(MoneyUtils.format(bill.payment));
            return convertView;
        }

        private class BillViewHolder {
            private TextView dateView;
            private TextView timeView;
            private TextView moneyView;
        }
    }
}
