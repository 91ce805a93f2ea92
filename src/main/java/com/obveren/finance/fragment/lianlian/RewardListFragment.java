/*
 * Shows the list of reward records. initViews attaches a RecyclerView adapter that reads the
 * rewards list by position, shows the loading view and calls loadRewards. A successful response
 * appends its records and refreshes the adapter, while an empty list or a failure leaves the
 * loading view showing an error whose retry calls loadRewards again. Each row shows the reward
 * prefixed by "+", its description and its time.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.RewardListModel;
import com.obveren.finance.base.AutoRefreshFragment;

import java.util.ArrayList;
import java.util.List;

public class RewardListFragment extends AutoRefreshFragment {

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter; loadRewards appends to it.
     */
    private List<RewardListModel.RewardRecord> rewards = new ArrayList<>();
    private View loadingView;
    private LoadingHelper loadingHelper;

    public RewardListFragment() {
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_reward_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        loadingView = findView(R.id.loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new BaseAdapter2() {
            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
                // The cast holds because this adapter's onCreateViewHolder returns only
                // RewardViewHolder.
                bindViewHolder(((RewardViewHolder) holder), position);
            }

            @Override
            public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RewardViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.finance_frg_reward_list_item, parent, false));
            }

            public void bindViewHolder(RewardViewHolder holder, int position) {
                RewardListModel.RewardRecord record = rewards.get(position);
                // For example, a reward of "5" is shown as "+5".
                holder.authView.setText("+" + record.reward);
                holder.titleView.setText(record.description);
                holder.timeView.setText(record.time);
            }

            @Override
            public int getItemCount() {
                return rewards.size();
            }
        });
        // Retry from the error view runs loadRewards again.
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadRewards();
            }
        });
        loadingHelper.showLoading();
        loadRewards();
    }

    private void loadRewards() {
        run(FinanceApi.getRewardInfo(), new HttpCallback<RewardListModel>() {
            @Override
            public void onSuccess(RewardListModel data) {
                // The helper is hidden first; an empty detail list then brings the error view back
                // as no data.
                loadingHelper.hide();
                if (data.detail == null || data.detail.isEmpty()) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                // Records are appended to whatever the list already holds, and then the whole
                // adapter is refreshed.
                rewards.addAll(data.detail);
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                loadingHelper.showError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Holder that looks up the three text views once per inflated row.
     */
    class RewardViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView authView;
        private TextView timeView;

        public RewardViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.tv_reward_title);
            authView = (TextView) findView(R.id.tv_reward_auth);
            timeView = (TextView) findView(R.id.tv_reward_time);
        }
    }
}
