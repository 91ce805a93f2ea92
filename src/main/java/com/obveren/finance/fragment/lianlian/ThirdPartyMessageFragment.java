/*
 * Shows the paged message list for the third-party account tab and carries out the selection,
 * delete and mark-read actions for the hosting MessageCenterFragment. loadMessages fetches one
 * page at a time under the loading flag, replacing the list for page 1 and appending for later
 * pages. Pull-to-refresh, the loading view's retry, resume and becoming the visible tab all
 * restart from page 1, and scrolling to the end asks for the next page. While the parent's
 * editMode is on, row checkboxes add to or remove from selectedMessages and report back so the
 * parent can swap its buttons. The parent calls the delete and mark methods after its confirm
 * dialog; the delete and mark-all success paths leave edit mode through it.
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

import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.MessageListModel;
import com.obveren.finance.api.model.MessageModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.utils.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 消息中心 - 第三方账户 消息列表
 */
public class ThirdPartyMessageFragment extends AutoRefreshFragment {

    /**
     * Set in initViews from getParentFragment; the cast requires this fragment to be hosted as a
     * child of MessageCenterFragment, and the callbacks below call into it.
     */
    private MessageCenterFragment parentFragment;

    // view
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    private LoadMoreAdapter loadMoreHelper;
    private LoadingHelper loadingHelper;
    private LoadingDialog2 loadingDialog;

    // data
    public List<MessageModel> messages;
    // 已勾选的
    public HashSet<MessageModel> selectedMessages;
    /**
     * Shown and hidden by the parent's toggleEditMode, not by this class.
     */
    public View bottomView;

    // params
    public int pageNumber = 1;
    /**
     * True while a list request is in flight. Every trigger checks it, so only one page request
     * runs at a time, and both callbacks of loadMessages reset it, including the null and empty
     * paths that go through onFailure.
     */
    private boolean loading = false;
    /**
     * While true, results go through the full-screen loading view: it is hidden on success and
     * shows the error on failure. Afterwards only the swipe indicator is stopped. The delete paths
     * set it back to true when the list ends up empty.
     */
    private boolean firstLoad = true;

    public static ThirdPartyMessageFragment newInstance() {
        return new ThirdPartyMessageFragment();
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
    protected void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.msgChildRefreshView);
        recyclerView = (RecyclerView) findView(R.id.msgChildRecyclrView);
        bottomView = findView(R.id.msgChildBottomView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MessageAdapter());
        ViewUtils.applyColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from page 1, and the success path then clears the old rows
                // before adding the new page.
                if (!loading) {
                    pageNumber = 1;
                    loadMessages();
                }
            }
        });

        loadMoreHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMore(View loadMoreView) {
                if (!loading) {
                    // The page number is advanced before the request; if the request fails,
                    // onFailure steps it back so the same page is asked for next time.
                    pageNumber++;
                    loadMessages();
                }
            }
        };

        loadingHelper = LoadingHelper.create(findView(R.id.msgLoadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                if (!loading) {
                    pageNumber = 1;
                    loadMessages();
                }
            }
        });
        // The loading view stays up until the first load either succeeds or puts its error there.
        loadingHelper.showLoading();

        messages = new ArrayList<>();
        selectedMessages = new HashSet<>();
        loadingDialog = new LoadingDialog2(getActivity());
        parentFragment = (MessageCenterFragment) getParentFragment();
    }

    @Override
    protected void onResumeSafe() {
        // getUserVisibleHint keeps the off-screen tab from reloading when the whole screen
        // resumes, so only the tab the user sees refreshes.
        if (getUserVisibleHint() && isResumed() && !loading) {
            pageNumber = 1;
            loadMessages();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before the views exist; isResumed guards the uses of messages
        // and parentFragment, which initViews sets. The parent's edit button is matched to this
        // tab's current data before the reload.
        if (isResumed() && isVisibleToUser) {
            parentFragment.setRightButtonVisible(!messages.isEmpty());
            if (!loading) {
                pageNumber = 1;
                loadMessages();
            }
        }
    }

    /**
     * 加载消息列表
     */
    public void loadMessages() {
        if (!loading) {
            loading = true;
            run(FinanceApi.getUserMessageList(pageNumber, 10, 0), new HttpCallback<MessageListModel>() {
                @Override
                public void onSuccess(MessageListModel response) {
                    // A null body goes through onFailure, so loading is reset and the page number
                    // rolled back like any other error.
                    if (response == null) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        return;
                    }

                    // An empty page or a zero total counts as no data: on first load the loading
                    // view shows the message, and the parent hides its edit button.
                    if (response.detail == null
                            || response.detail.size() == 0
                            || response.totalRecord == 0) {
                        onFailure(ServerResultCode.NO_DATA, "暂无数据");
                        parentFragment.setRightButtonVisible(false);
                        return;
                    }

                    loading = false;
                    parentFragment.setRightButtonVisible(true);

                    if (firstLoad) {
                        loadingHelper.hide();
                        setVisiable(refreshLayout);
                        firstLoad = false;
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                    // Uses the requested page before the server's currentPage replaces it: asking
                    // for page 3 with totalPage 3 turns load-more off, while page 2 of 3 keeps it
                    // on.
                    loadMoreHelper.setLoadMoreEnabled(pageNumber != response.totalPage);
                    pageNumber = response.currentPage;

                    // Page 1 means a refresh, so the old rows are dropped; later pages are
                    // appended after them.
                    if (pageNumber == 1) {
                        messages.clear();
                    }
                    messages.addAll(response.detail);
                    // 有可能刷数据时有的勾选的已经不在数据里面 要干掉
                    HashSet<MessageModel> newSelected = new HashSet<>();
                    // Selected models missing from the reloaded list are dropped, compared with
                    // MessageModel's equals, so the selection only holds rows still listed.
                    for (MessageModel model : selectedMessages) {
                        if (messages.contains(model)) {
                            newSelected.add(model);
                        }
                    }
                    selectedMessages = newSelected;
                    recyclerView.getAdapter().notifyDataSetChanged();

                    // 更新最新消息时间
                    UserPrefs.setMyAccountRedPoint(messages.get(0).sendTime);
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    loading = false;
                    // Undoes the increment made by load-more, and page 1 is never decremented. For
                    // example, if loading page 3 fails, pageNumber returns to 2 and the next
                    // load-more asks for 3 again.
                    if (pageNumber > 1) {
                        pageNumber--;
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
     * 删除消息
     */
    public void deleteSelected() {
        // Nothing happens when no row is selected.
        if (selectedMessages.size() != 0) {
            // 有可能删除的是已经被删掉的
            HashSet<MessageModel> newSelected = new HashSet<>();
            StringBuilder idBuilder = new StringBuilder();
            // Keeps only the selected models still in messages and joins their ids with commas.
            // With ids 5 and 9 the builder holds "5,9,", and the substring below drops the
            // trailing comma to send "5,9". HashSet iteration decides the order of the ids.
            for (MessageModel model : selectedMessages) {
                if (messages.contains(model)) {
                    idBuilder = idBuilder
                            .append(model.messageId + ",");
                    newSelected.add(model);
                }
            }
            selectedMessages = newSelected;

            // If no selected model is still listed, no request is sent.
            if (!TextUtils.isEmpty(idBuilder)) {
                loadingDialog.show();
                run(FinanceApi.deleteUserMessage(idBuilder.substring(0, idBuilder.length() - 1)),
                        new HttpCallback<EmptyResponse>() {
                            @Override
                            public void onSuccess(EmptyResponse response) {
                                loadingDialog.dismiss();
                                // indexOf is looked up again for each model after the earlier
                                // removals, so each notifyItemRemoved gets the row's current
                                // position.
                                for (MessageModel model : selectedMessages) {
                                    if (messages.contains(model)) {
                                        final int index = messages.indexOf(model);
                                        messages.remove(index);
                                        recyclerView.getAdapter().notifyItemRemoved(index);
                                    }
                                }
                                // Passing 0 targets this tab; the parent is in edit mode here, so
                                // the toggle leaves it and clears selectedMessages.
                                parentFragment.toggleEditMode(0);
                                // 删除全部消息 直接刷新
                                if (messages.isEmpty()) {
                                    // Resetting firstLoad sends the reload's result back through
                                    // the loading view, so an empty server list shows its no-data
                                    // message there.
                                    firstLoad = true;
                                    refreshLayout.setRefreshing(true);
                                    pageNumber = 1;
                                    loadMessages();
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String msg) {
                                loadingDialog.dismiss();
                                ToastUtils2.show(msg);
                            }
                        });
            }
        }
    }

    /**
     * 删除全部
     */
    public void deleteAll() {
        // Skipped when the list is already empty; the literal "ALL" is sent in place of an id
        // list.
        if (!messages.isEmpty()) {
            loadingDialog.show();
            run(FinanceApi.deleteUserMessage("ALL"),
                    new HttpCallback<EmptyResponse>() {
                        @Override
                        public void onSuccess(EmptyResponse response) {
                            loadingDialog.dismiss();
                            // No reload follows. The list is cleared locally and the no-data
                            // message is shown in the loading view, and firstLoad makes the next
                            // successful load hide that view again.
                            firstLoad = true;
                            messages.clear();
                            parentFragment.toggleEditMode(0);
                            parentFragment.setRightButtonVisible(false);
                            loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        }

                        @Override
                        public void onFailure(ServerResultCode resultCode, String msg) {
                            loadingDialog.dismiss();
                            ToastUtils2.show(msg);
                        }
                    });
        }
    }

    /**
     * 标记已读
     */
    public void markSelectedRead() {
        // Each selected, still-listed message with readState "1" gets its own detail request, and
        // the row flips to "2" only when that request succeeds. Rows in any other state are just
        // rebound, and edit mode is not left here.
        if (selectedMessages.size() != 0) {
            for (final MessageModel model : selectedMessages) {
                if (messages.contains(model)) {
                    if ("1".equals(model.readState))
                        run(FinanceApi.getUserMessageDetail(model.messageId), new HttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                // The index is looked up when the response arrives, not when the
                                // request was sent, because the list can change in between.
                                int position = messages.indexOf(model);
                                messages.get(position).readState = "2";
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String msg) {
                                ToastUtils2.show(msg);
                            }
                        });
                    else
                        recyclerView.getAdapter().notifyItemChanged(messages.indexOf(model));
                }
            }
        }
    }

    /**
     * 全部消息标记已读
     */
    public void markAllRead() {
        // Runs even with an empty list. On success every row still at "1" is set to "2" and
        // rebound, then edit mode is left.
        loadingDialog.show();
        run(FinanceApi.markAllMessagesRead(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                for (int i = 0; i < messages.size(); i++) {
                    if ("1".equals(messages.get(i).readState)) {
                        messages.get(i).readState = "2";
                        recyclerView.getAdapter().notifyItemChanged(i);
                    }
                }
                parentFragment.toggleEditMode(0);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }

    /**
     * item
     */
    class MessageViewHolder extends BaseViewHolder {

        private CheckBox checkBox;
        private TextView titleView, dateView, contentView;
        private View newBadge;

        public MessageViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) findView(R.id.msgItemCheckBox);
            titleView = (TextView) findView(R.id.msgItemTitle);
            newBadge = findView(R.id.msgItemNew);
            dateView = (TextView) findView(R.id.msgItemDate);
            contentView = (TextView) findView(R.id.msgItemContent);
            setClickListener(this, R.id.msgItemView);
        }

        @Override
        public void onClickSafe(View v) throws Throwable {
            int id = v.getId();
            if (R.id.msgItemView == id) {
                // Outside edit mode, a tap on a row with readState "1" requests its detail and
                // sets it to "2" on success. In edit mode the tap toggles the checkbox, which
                // fires the listener installed in bindItem.
                if (!parentFragment.editMode) {
                    // 未读改已读
                    final MessageModel model = (MessageModel) itemView.getTag();
                    if ("1".equals(model.readState)) {
                        run(FinanceApi.getUserMessageDetail(model.messageId), new HttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                int position = messages.indexOf(model);
                                messages.get(position).readState = "2";
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String msg) {
                                ToastUtils2.show(msg);
                            }
                        });
                    }
                } else {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * adapter 未读和已读item有区别
     * editMode时，item多了checkbox
     */
    class MessageAdapter extends BaseAdapter2 {

        private int unreadColor = Color.parseColor("#c9c9c9");
        private int readColor = Color.parseColor("#666666");

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.finance_adapter_msgcenter_item, parent, false));
        }

        @Override
        protected void onBindViewHolderSafe(BaseViewHolder baseholder, int position) throws Throwable {
            bindItem((MessageViewHolder) baseholder, position);
        }

        protected void bindItem(final MessageViewHolder holder, int position) throws Throwable {
            final MessageModel model = messages.get(position);

            // Rows with readState "1" get readColor, single-line content and the new badge; all
            // other rows get unreadColor, full content and no badge.
            if ("1".equals(model.readState)) {
                holder.titleView.setTextColor(readColor);
                holder.dateView.setTextColor(readColor);
                holder.contentView.setTextColor(readColor);
                holder.contentView.setSingleLine(true);
                setVisiable(holder.newBadge);
            } else {
                holder.titleView.setTextColor(unreadColor);
                holder.dateView.setTextColor(unreadColor);
                holder.contentView.setTextColor(unreadColor);
                holder.contentView.setSingleLine(false);
                setGone(holder.newBadge);
            }

            setText(holder.titleView, model.title);
            setText(holder.dateView, model.sendTime);
            setText(holder.contentView, model.content);

            // The tag is set before the listener and the checkbox state below, so the listener
            // acts on the model this holder now shows.
            holder.itemView.setTag(model);
            // A new listener replaces the old one on every bind, before setChecked, so restoring
            // the box also keeps selectedMessages consistent. Unchecking a recycled box outside
            // edit mode just removes the model, and the parent ignores updateBottomActions then.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedMessages.add((MessageModel) holder.itemView.getTag());
                    } else {
                        selectedMessages.remove(holder.itemView.getTag());
                    }
                    // An empty selection makes the parent show the whole-list buttons; otherwise
                    // it shows the selection buttons.
                    parentFragment.updateBottomActions(selectedMessages.isEmpty());
                    // 根据勾选中是否有未读的，更新标记已读按钮状态
                    if (!selectedMessages.isEmpty()) {
                        // The mark button is enabled if any selected row still in the list has
                        // readState "1". It is left alone when the selection becomes empty,
                        // because updateBottomActions has just hidden it.
                        boolean enable = false;
                        for (MessageModel model : selectedMessages) {
                            if (messages.contains(model) && "1".equals(model.readState)) {
                                enable = true;
                                break;
                            }
                        }
                        parentFragment.updateMarkButton(enable);
                    }
                }
            });

            if (parentFragment.editMode) {
                setVisiable(holder.checkBox);
                // Re-checks rows that were selected before they scrolled away or before a reload
                // rebound them.
                holder.checkBox.setChecked(selectedMessages.contains(model));
            } else {
                setGone(holder.checkBox);
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // messages is null until initViews runs, so the count is zero before then.
            return messages == null ? 0 : messages.size();
        }
    }
}
