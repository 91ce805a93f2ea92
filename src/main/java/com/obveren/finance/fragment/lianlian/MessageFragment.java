/*
 * Shows a paged, pull-to-refresh list of inbox messages from MessageApi inside a parent
 * MessageCenterFragment, and lets the user select, delete or mark messages read. loadPage does
 * every fetch: swipe refresh, retry, onResume and becoming visible all reset pageIndex to 1, while
 * load-more raises it by one, and the loading flag keeps a single request in flight. messages
 * holds the shown list and selectedMessages the checked items, which every batch action first
 * filters against messages. The host is told about right-button visibility, edit mode and
 * bottom-button state, and firstLoad chooses between the full-screen loading view and the swipe
 * indicator for results.
 */
package com.obveren.finance.fragment.lianlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.MessageApi;
import com.obveren.finance.api.model.MessageInboxModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Description：消息中心单条消息
 */
public class MessageFragment extends AutoRefreshFragment {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View bottomView;
    //loadingView
    private LoadingHelper loadingHelper;
    /**
     * One-based page number sent to the server; after a success it takes the server's own page
     * number, and a failed later page lowers it by one again.
     */
    public int pageIndex = 1;

    /**
     * Set in initViews from getParentFragment with an unchecked cast, so this fragment must sit
     * inside a MessageCenterFragment; callbacks below use it without a null check.
     */
    private MessageCenterFragment host;
    private LoadMoreAdapter loadMoreListener;
    /**
     * Pages are appended in order; a result for page 1 clears the list first, so a refresh
     * replaces instead of duplicating.
     */
    public List<MessageInboxModel.MessageItem> messages;
    /**
     * Membership in this set goes by the items' equals and hashCode; the batch actions replace it
     * with a filtered copy instead of editing it.
     */
    public HashSet<MessageInboxModel.MessageItem> selectedMessages;
    private LoadingDialog2 progressDialog;

    /**
     * True from the start of a loadPage request until either callback runs; every trigger checks
     * it, so a swipe or load-more during a request does nothing.
     */
    private boolean loading = false;
    /**
     * True until the first successful page, and set back to true when delete or clear empties the
     * list, so the next result goes through the loading view instead of the swipe indicator.
     */
    private boolean firstLoad = true;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_msg_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.msgChildRefreshView);
        recyclerView = (RecyclerView) findView(R.id.msgChildRecyclrView);
        bottomView = findView(R.id.msgChildBottomView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached before messages is created below; getItemCount returns 0 for a
        // null list, so an early layout pass does not fail.
        recyclerView.setAdapter(new MessageAdapter());

        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    pageIndex = 1;
                    loadPage();
                }
            }
        });
        // 设置加载更多监听
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View v) {
                if (!loading) {
                    pageIndex++;
                    loadPage();
                }
            }
        };

        // 默认加载状态是隐藏的，正常加载成功之后才显示下拉刷新
        loadingHelper = LoadingHelper.create(findView(R.id.msgLoadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                if (!loading) {
                    pageIndex = 1;
                    loadPage();
                }
            }
        });
        loadingHelper.showLoading();

        messages = new ArrayList<>();
        selectedMessages = new HashSet<>();
        progressDialog = new LoadingDialog2(getActivity());
        // 页面刷新时在onResume内
        host = (MessageCenterFragment) getParentFragment();
    }

    @Override
    protected void onResumeSafe() {
        // In a pager, only the page the user can see reloads on resume; the others wait for
        // setUserVisibleHint.
        if (getUserVisibleHint() && isResumed() && !loading) {
            pageIndex = 1;
            loadPage();
        }
    }

    /**
     * 切换的可视性回调
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the view exists; the isResumed check keeps it from
        // touching host or messages before initViews. The right button is updated from the current
        // list before the reload returns.
        if (isResumed() && isVisibleToUser) {
            host.setRightButtonVisible(!messages.isEmpty());
            if (!loading) {
                pageIndex = 1;
                loadPage();
            }
        }
    }

    public void loadPage() {
        if (!loading) {
            loading = true;
            // Requests the page in pageIndex with a page size of 10, both sent as strings.
            run(MessageApi.getMsgInfo("" + pageIndex, "10"), new HttpCallback<MessageInboxModel>() {
                @Override
                public void onSuccess(MessageInboxModel data) {
                    // A null body or an empty page is passed to onFailure, which also clears
                    // loading and lowers pageIndex, so an empty page 2 leaves pageIndex at 1 and
                    // shows the error view only while firstLoad is true.
                    if (data == null) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        return;
                    } else if (data.list == null || data.list.size() == 0 || data.pageInfo == null) {
                        host.setRightButtonVisible(false);
                        onFailure(ServerResultCode.NO_DATA, "暂无数据");
                        return;
                    }
                    loading = false;
                    host.setRightButtonVisible(true);
                    if (firstLoad) {
                        // 成功加载后展示列表内容，并隐藏加载情况显示
                        loadingHelper.hide();
                        setVisiable(refreshLayout);
                        firstLoad = false;
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                    // Load-more stays on while the pages fetched so far cover fewer than total
                    // items: page 2 of size 10 with total 25 gives 20 < 25, so it stays on; with
                    // total 20 it turns off.
                    loadMoreListener.setLoadMoreEnabled(data.pageInfo.pageIndex * data.pageInfo.pageSize < data.pageInfo.total);
                    pageIndex = data.pageInfo.pageIndex;
                    if (pageIndex == 1) {
                        messages.clear();
                    }
                    messages.addAll(data.list);

                    // 保证选中的节点只存在于显示的列表中（包括已经被删除的）
                    HashSet<MessageInboxModel.MessageItem> newSelected = new HashSet<>();
                    for (MessageInboxModel.MessageItem message : selectedMessages) {
                        if (messages.contains(message)) {
                            newSelected.add(message);
                        }
                    }
                    selectedMessages = newSelected;

                    recyclerView.getAdapter().notifyDataSetChanged();
                    // The list holds at least the items just added from a non-empty page, so index
                    // 0 exists; its createDate is stored as the latest message time.
                    UserPrefs.setLatestMessageTime(messages.get(0).createDate);
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    loading = false;
                    // Undoes the rise made by load-more: a failed page 3 returns pageIndex to 2.
                    // Page 1 is never lowered below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    if (firstLoad) {
                        loadingHelper.showError(resultCode, msg);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Filters the selection against the list, joins the remaining ids as "a,b," and cuts the last
     * comma before sending; id order follows the HashSet and is not fixed. If nothing remains, no
     * request is made.
     */
    public void deleteSelected() {
        if (selectedMessages.size() == 0) return;

        // 去掉已经被删除的节点
        HashSet<MessageInboxModel.MessageItem> newSelected = new HashSet<>();
        StringBuilder selected = new StringBuilder();
        for (MessageInboxModel.MessageItem message : selectedMessages) {
            if (messages.contains(message)) {
                selected.append(message.id + ",");
                newSelected.add(message);
            }
        }
        selectedMessages = newSelected;

        if (TextUtils.isEmpty(selected)) return;

        progressDialog.show();
        HttpManager.execute(MessageApi.deleteMany(selected.substring(0, selected.length() - 1)), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                progressDialog.dismiss();
                // indexOf is looked up again for each item because every removal shifts the later
                // positions; each row is removed with its own notification.
                for (MessageInboxModel.MessageItem deleted : selectedMessages) {
                    if (messages.contains(deleted)) {
                        int position = messages.indexOf(deleted);
                        messages.remove(position);
                        recyclerView.getAdapter().notifyItemRemoved(position);
                    }
                }
                host.toggleEditMode(1);
                // An emptied list puts the fragment back into the firstLoad state and shows the
                // NO_DATA view in place of the list.
                if (messages.isEmpty()) {
                    firstLoad = true;
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Deletes every message on the server without using the selection; on success the local list
     * is emptied, firstLoad reset and the NO_DATA view shown.
     */
    public void clearAll() {
        progressDialog.show();
        HttpManager.execute(MessageApi.deleteAll(), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                progressDialog.dismiss();
                firstLoad = true;
                messages.clear();
                host.toggleEditMode(1);
                host.setRightButtonVisible(true);
                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Keeps read items in the selection but sends only unread ids; when every selected item is
     * already read the builder stays empty and no request is made.
     */
    public void markSelectedRead() {
        if (selectedMessages.size() == 0) return;

        // 去掉已经被删除的节点
        StringBuilder selected = new StringBuilder();
        HashSet<MessageInboxModel.MessageItem> newSelected = new HashSet<>();
        for (MessageInboxModel.MessageItem message : selectedMessages) {
            if (messages.contains(message)) {
                if (message.isRead == 0) { // 只提交未读节点
                    selected.append(message.id + ",");
                }
                newSelected.add(message);
            }
        }
        selectedMessages = newSelected;

        if (TextUtils.isEmpty(selected)) return;

        progressDialog.show();
        HttpManager.execute(MessageApi.markManyRead(selected.substring(0, selected.length() - 1)), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                progressDialog.dismiss();
                // Every selected item still in the list is set to read and its row redrawn,
                // including items that were read already.
                for (MessageInboxModel.MessageItem read : selectedMessages) {
                    if (messages.contains(read)) {
                        int position = messages.indexOf(read);
                        messages.get(position).isRead = 1;
                        recyclerView.getAdapter().notifyItemChanged(position);
                    }
                }
                host.toggleEditMode(1);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    public void markAllRead() {
        progressDialog.show();
        HttpManager.execute(MessageApi.markAllRead(), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                progressDialog.dismiss();
                // Only rows that were unread are changed and redrawn.
                for (int i = 0; i < messages.size(); ++i) {
                    if (messages.get(i).isRead == 0) {
                        messages.get(i).isRead = 1;
                        recyclerView.getAdapter().notifyItemChanged(i);
                    }
                }
                host.toggleEditMode(1);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, e.g. "2000-01-02 03:04:05"; a
     * new formatter is made per call.
     */
    private String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /**
     * Binds rows from messages; read state picks the color, the badge and whether the content is
     * cut to one line, and edit mode picks the checkbox.
     */
    class MessageAdapter extends BaseAdapter2 {

        private int readColor = Color.parseColor("#c9c9c9");
        private int unreadColor = Color.parseColor("#666666");

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            bindItem((MessageViewHolder) holder, position);
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_msgcenter_item, parent, false));
        }

        protected void bindItem(final MessageViewHolder holder, final int position) throws Throwable {
            MessageInboxModel.MessageItem item = messages.get(position);

            // Unread rows keep content to one line and show the badge; read rows show the full
            // content without the badge.
            if (item.isRead == 0) {
                holder.titleView.setTextColor(unreadColor);
                holder.dateView.setTextColor(unreadColor);
                holder.contentView.setTextColor(unreadColor);
                holder.contentView.setSingleLine(true);
                setVisiable(holder.newBadge);
            } else {
                holder.titleView.setTextColor(readColor);
                holder.dateView.setTextColor(readColor);
                holder.contentView.setTextColor(readColor);
                holder.contentView.setSingleLine(false);
                setGone(holder.newBadge);
            }

            setText(holder.titleView, item.title);
            setText(holder.dateView, formatDate(item.createDate));
            setText(holder.contentView, item.content);

            // The tag holds the item bound now, so the recycled holder's listeners read the
            // current item instead of the one captured at creation.
            holder.itemView.setTag(item);
            // The listener is replaced before setChecked below, so a checked-state change made
            // while binding already updates selectedMessages and the host for this row's item.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedMessages.add((MessageInboxModel.MessageItem) holder.itemView.getTag());
                    } else {
                        selectedMessages.remove(holder.itemView.getTag());
                    }
                    // 更新底部按钮是否可点击
                    host.updateBottomActions(selectedMessages.isEmpty());
                    // 更新标记已读按钮是否可点击
                    if (!selectedMessages.isEmpty()) {
                        boolean hasUnread = false;
                        for (MessageInboxModel.MessageItem msg : selectedMessages) {
                            if (messages.contains(msg) && msg.isRead == 0) {
                                hasUnread = true;
                                break;
                            }
                        }
                        host.updateMarkButton(hasUnread);
                    }
                }
            });
            // 根据编辑状态显示复选框并同步选中状态
            if (host.editMode) {
                setVisiable(holder.checkBox);
                holder.checkBox.setChecked(selectedMessages.contains(item));
            } else {
                setGone(holder.checkBox);
                // Clearing a checked box outside edit mode fires the listener above, which removes
                // this item from selectedMessages.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 until initViews has created the list.
            return messages == null ? 0 : messages.size();
        }
    }

    class MessageViewHolder extends BaseViewHolder {
        private CheckBox checkBox;
        private TextView titleView;
        private View newBadge;
        private TextView dateView;
        private TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) findView(R.id.msgItemCheckBox);
            this.titleView = (TextView) findView(R.id.msgItemTitle);
            this.newBadge = findView(R.id.msgItemNew);
            this.dateView = (TextView) findView(R.id.msgItemDate);
            this.contentView = (TextView) findView(R.id.msgItemContent);

            setClickListener(this, R.id.msgItemView);
        }

        @Override
        public void onClickSafe(View v) throws Throwable {
            // In edit mode a tap flips the checkbox, which runs the selection listener; otherwise
            // an unread item is marked read on the server and a read one does nothing.
            if (R.id.msgItemView == v.getId()) {
                if (host.editMode) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                } else {
                    final MessageInboxModel.MessageItem item = (MessageInboxModel.MessageItem) itemView.getTag();
                    if (item.isRead == 0) {
                        HttpManager.execute(MessageApi.markRead(item.id), new HttpCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer data) {
                                // The position is looked up when the response arrives, because the
                                // list may have changed while the request was running.
                                int position = messages.indexOf(item);
                                messages.get(position).isRead = 1;
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String msg) {
                                ToastUtils2.show(msg);
                            }
                        });
                    }
                }
            }
        }
    }
}
