/*
 * Lists the friends the user has invited. initViews creates a LoadingHelper whose retry callback
 * runs loadFriends, then installs the item spacing and an adapter that reads the shared friends
 * list, shows loading and starts the request. On success the items are appended and the adapter is
 * notified. An empty or missing result and a failure both turn into an error state on the helper.
 */
package com.obveren.taiheapp.module.finance.fragment.invite;

import android.graphics.Rect;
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
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.InviteModel;
import com.obveren.taiheapp.module.finance.api.InviteApi;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.utils.annotation.ViewInjector;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
@ContentLayout(layout = R.layout.frg_friend_list)
public class FriendListFragment extends LockFragment {

    @BindView(id = R.id.loadingView)
    private View loadingView;

    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Backs the adapter and is only ever appended to, and only on a non-empty result. Errors add
     * nothing, so a retry after an error starts from an empty list.
     */
    private List<InviteModel.DetailItem> friends = new ArrayList<>();

    private LoadingHelper loadingHelper;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Retrying from the error view issues the same request again.
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadFriends();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets a 20-pixel gap on the left, top and right and none below, so
                // rows are separated only by their top gaps.
                outRect.set(20, 20, 20, 0);
            }
        });
        BaseAdapter2<FriendViewHolder> adapter = new BaseAdapter2<FriendViewHolder>() {
            @Override
            public void onBindViewHolderSafe(FriendViewHolder holder, int position) throws Throwable {
                bindFriend(holder, position);
            }

            @Override
            public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FriendViewHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.frg_friend_list_item, parent, false));
            }

            // The description fills the tv_auth view, the user name the title, and the time is
            // prefixed with the registration-time label.
            void bindFriend(FriendViewHolder holder, int position) {
                InviteModel.DetailItem item = friends.get(position);
                holder.authView.setText(item.getDescription());
                holder.titleView.setText(item.getUserName());
                holder.timeView.setText("注册时间：" + item.getTime());
            }

            @Override
            public int getItemCount() {
                return friends.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Loading is shown before the first request; onSuccess hides it.
        loadingHelper.showLoading();
        loadFriends();
    }

    private void loadFriends() {
        InviteApi.getInviteFriends(new HttpCallback<InviteModel>() {
            @Override
            public void onSuccess(InviteModel t) {
                loadingHelper.hide();
                // A null or empty detail list hides the spinner and then shows a NO_DATA error
                // instead of an empty list.
                if (t.getDetail() == null || t.getDetail().isEmpty()) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    friends.addAll(t.getDetail());
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String msg) {
                loadingHelper.showError(serverResultCode, msg);
            }
        });
    }

    /**
     * An inner holder that binds its own annotated fields from the item view through ViewInjector.
     */
    class FriendViewHolder extends BaseViewHolder {

        @BindView(id = R.id.tv_title)
        private TextView titleView;

        @BindView(id = R.id.tv_auth)
        private TextView authView;

        @BindView(id = R.id.tv_time)
        private TextView timeView;

        public FriendViewHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(itemView, this);
        }
    }
}
