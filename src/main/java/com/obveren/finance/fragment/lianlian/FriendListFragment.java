/*
 * Shows the current user's invite records (name, authentication status and registration time) in a
 * RecyclerView, loaded when the view is first built. initViews sets up an anonymous adapter over
 * the friends list and a LoadingHelper whose retry calls loadFriends again. loadFriends appends
 * the response records and notifies the adapter, or shows a no-data or error state.
 */
package com.obveren.finance.fragment.lianlian;

import android.graphics.Rect;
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
import com.obveren.finance.api.model.InviteListModel;
import com.obveren.finance.base.AutoRefreshFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class FriendListFragment extends AutoRefreshFragment {

    /**
     * Backing list for the adapter. Only loadFriends fills it, and it appends without clearing the
     * list first.
     */
    private List<InviteListModel.InviteRecord> friends = new ArrayList<>();
    private RecyclerView recyclerView;
    private LoadingHelper loadingHelper;

    private View loadingView;

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.finance_frg_friend_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        loadingView = findView(R.id.loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 20 px of space to the left, top and right of every row, and none below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(20, 20, 20, 0);
            }
        });
        recyclerView.setAdapter(new BaseAdapter2() {

            @Override
            public void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
                bindHolder((FriendViewHolder) holder, position);
            }

            @Override
            public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FriendViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.finance_frg_friend_list_item, parent, false));
            }

            // The registration time is prefixed with a label; the name and authentication status
            // are shown exactly as received.
            public void bindHolder(FriendViewHolder holder, final int position) {
                InviteListModel.InviteRecord record = friends.get(position);
                holder.authText.setText(record.authStatus);
                holder.titleText.setText(record.name);

                holder.timeText.setText("注册时间：" + record.registerTime);
            }

            @Override
            public int getItemCount() {
                return friends.size();
            }
        });

        // Retry from the error view repeats the same request through loadFriends.
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadFriends();
            }
        });
        loadingHelper.showLoading();
        loadFriends();
    }

    /**
     * The request goes through FinanceApi.getInviteUrl. The loading view is hidden before the
     * empty check so that the no-data error can replace it.
     */
    private void loadFriends() {
        run(FinanceApi.getInviteUrl(), new HttpCallback<InviteListModel>() {
            @Override
            public void onSuccess(InviteListModel data) {
                loadingHelper.hide();
                if(data.records == null || data.records.isEmpty()) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    // Records are appended to any rows already present, and then the whole adapter
                    // is refreshed.
                    friends.addAll(data.records);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String resultMsg) {
                loadingHelper.showError(resultCode, resultMsg);
            }
        });
    }

    class FriendViewHolder extends BaseViewHolder {
        private TextView titleText, authText, timeText;

        public FriendViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.tv_friend_title);
            authText = (TextView) findView(R.id.tv_friend_auth);
            timeText = (TextView) findView(R.id.tv_friend_time);
        }
    }
}
