/*
 * Shows the user's invitation rewards as a scrolling list. It fetches them once when the views are
 * set up, and again from the loading helper's retry action. Each response appends its items to
 * rewardItems, which is the list the adapter reads, and the adapter is then told to refresh. An
 * empty or missing detail list shows a no-data error in place of the list.
 */
package com.obveren.taiheapp.module.finance.fragment.invite;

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
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.InviteRewardModel;
import com.obveren.taiheapp.module.finance.api.InviteApi;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.utils.annotation.ViewInjector;

import java.util.ArrayList;
import java.util.List;

@ContentLayout(value = R.layout.frg_reward_list)
public class InviteRewardListFragment extends LockFragment {
    @BindView(id=R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id=R.id.loadingView)
    private View loadingView;

    private LoadingHelper loadingHelper;

    /**
     * Backing list for the adapter; it is filled only by loadRewards.
     */
    private List<InviteRewardModel.InviteRewardItemModel> rewardItems=new ArrayList<>();

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // SafeRunnable wraps the retry, so the retry request runs through runWithExceptionCaught.
        loadingHelper=LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadRewards();
            }
        });
        loadingHelper.showLoading();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached before any data arrives; it reports zero rows until loadRewards
        // fills rewardItems.
        recyclerView.setAdapter(new BaseAdapter2() {
            @Override
            public int getItemCount() {
                return rewardItems.size();
            }

            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
                bindItem((RewardItemViewHolder)holder,position);
            }

            @Override
            public RewardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RewardItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.frg_reward_list_item,parent,false));
            }

            public void bindItem(RewardItemViewHolder holder,int position){
                InviteRewardModel.InviteRewardItemModel item=rewardItems.get(position);

                // The reward is prefixed with a plus sign; for example, a reward of 10 is shown as
                // "+10".
                holder.rewardText.setText("+"+item.getReward());
                holder.titleText.setText(item.getDescription());
                holder.timeText.setText(item.getTime());

            }
        });

        loadRewards();
    }

    private void loadRewards(){
        InviteApi.getRewardsInfo(new HttpCallback<InviteRewardModel>() {
            @Override
            public void onSuccess(InviteRewardModel model) {
                try {
                    // The overlay is hidden first, and for an empty result it is shown again as a
                    // "no data" error.
                    loadingHelper.hide();

                    if (model.getDetail() == null || model.getDetail().isEmpty()) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    } else {
                        // Items are appended, not swapped in. notifyDataSetChanged then makes the
                        // RecyclerView rebind every row.
                        rewardItems.addAll(model.getDetail());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }catch (Exception e){
                    Logger.error(e);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                loadingHelper.showError(code,message);
            }
        });
    }


    class RewardItemViewHolder extends BaseViewHolder {
        @BindView(id = R.id.tv_auth)
        private TextView rewardText;
        @BindView(id=R.id.tv_title)
        private TextView titleText;
        @BindView(id =R.id.tv_time)
        private TextView timeText;

        public RewardItemViewHolder(View view) {
            super(view);

            // Fills the three reward TextViews from the item view by their annotated ids.
            ViewInjector.inject(view,this);
        }

    }
}
