/*
 * Shows a refreshable list that merges live rooms with a paged list of videos, plus a banner, and
 * opens a chosen room. loadData resets paging and fires two independent requests: banners go
 * straight to the adapter, while the room request chains the live rooms into the first video page
 * and fills liveList and totalCount. loadMore then appends further video pages, and isLoadingMore
 * and totalCount decide whether the load-more trigger stays active. Item clicks pass login,
 * network and fast-click checks, may go through PasswordDialogFragment and password verification,
 * and end in enterLiveRoom, which fetches room info and starts one of four player activities.
 */
package com.example.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.cactus.ctbaselibrary.widget.DialogHelper;
import com.example.broadcast.adapter.LiveRoomListAdapter;
import com.example.broadcast.api.ApiClient;
import com.example.broadcast.model.BannerItem;
import com.example.broadcast.model.LiveRoom;
import com.example.broadcast.model.LiveRoomPage;
import com.example.broadcast.model.ReplayRoomPage;
import com.example.broadcast.tools.LiveLayoutManager;
import com.example.broadcast.tools.LoadMoreAdapter;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.im.account.ImLoginManager;
import com.synono.bizlive.live.ShoppingCartManager;
import com.synono.bizlive.live.WatchLiveLandActivity;
import com.synono.bizlive.live.WatchLiveProtActivity;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.utils.CommonUtils;
import com.synono.bizlive.video.PlayVdeoProtActivity;
import com.synono.bizlive.video.PlayVideoLandActivity;
import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.widget.SwipeRefreshLayoutUtil;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.utils.ActionCallback;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;


import java.util.ArrayList;
import java.util.List;

public class LiveListFragment extends SdkBaseFragment implements SwipeRefreshLayout.OnRefreshListener, LiveRoomListAdapter.OnItemClickListener, PasswordDialogFragment.OnPasswordListener, ActionCallback {

    private RecyclerView recyclerView;

    RelativeLayout emptyLayout;
    int spacing;

    private SwipeRefreshLayout refreshLayout;

    private LiveRoomListAdapter adapter;
    /**
     * 1-based page of the video list to request next; loadData resets it to 1, and it advances
     * only after a non-empty video page.
     */
    private int pageIndex = 1;
    /**
     * Page size for video requests only; live rooms are requested with a fixed size of 200
     * instead.
     */
    private int pageSize = 10;
    private boolean isLoading = false;
    /**
     * Guards loadMore against overlapping requests; it is set true during a refresh and cleared
     * only when a non-empty video page arrives or a load-more request fails.
     */
    boolean isLoadingMore = false;
    /**
     * Rebuilt as a new list on each loadData; live rooms are added first and video pages after
     * them, so live entries always come ahead of videos.
     */
    private List<LiveRoom> liveList; //合并后的直播和视频列表
    private PasswordDialogFragment passwordDialog;
    private int clickPosition;
    /**
     * Room of the last clicked item, kept so the password callback, which carries only the
     * password, can enter the same room after verification.
     */
    private long roomId;
    private DialogHelper loadingDialog;
    /**
     * Sum of the server totals for live rooms and videos; load more stays enabled while the
     * adapter holds fewer rooms than this.
     */
    private int totalCount = 0;
    private LoadMoreAdapter loadMoreListener;

    @Override
    public void getRoomList() {
        // Does nothing before initViews has attached a layout manager; stopScroll ends any fling
        // so it cannot carry the list away from position 0 after the jump.
        if(recyclerView!=null&&recyclerView.getLayoutManager()!=null){
            //先滚动至顶部再刷新
            recyclerView.stopScroll();
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
            loadData();
        }
    }

    public static LiveListFragment newInstance() {
        Bundle args = new Bundle();
        LiveListFragment fragment = new LiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated root is cached, so initViews runs only on the first call even if the view
        // is requested again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.broadcast_fragment_live, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        loadingDialog = new DialogHelper();
        recyclerView = (RecyclerView) f(R.id.recyclerView);
        emptyLayout = (RelativeLayout) f(R.id.rl_null_data);

        LiveLayoutManager layout = new LiveLayoutManager(getActivity());
        spacing = layout.findFirstVisibleItemPosition();
        recyclerView.setLayoutManager(layout);

        // The adapter also receives the RecyclerView, and it reports clicks back through
        // onItemClick via setListener.
        adapter = new LiveRoomListAdapter(getActivity(), recyclerView);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) f(R.id.swipeRefreshLayout);
        SwipeRefreshLayoutUtil.initStyle(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        GoodsJumpListener listener = new GoodsJumpListener();
        // Registers with the shopping cart manager singleton, so add-to-cart events are routed
        // through GoodsJumpListener.
        ShoppingCartManager.getInstance().setListener(listener);

        // The load-more helper is created once per fragment instance; its callback is skipped
        // while isLoadingMore is true, so a refresh or a pending page blocks further requests.
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreAdapter(recyclerView) {

                @Override
                public void onLoadMore(View v) {
                    if (!isLoadingMore) {
                        loadMore();
                    }
                }
            };
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start puts the list back on page 1 each time the fragment is started
        // again.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so the IM login is attempted again whenever the fragment returns
        // and the static flag is still false.
        if (!ImLoginManager.loggedIn) {
            ImLoginManager.login3();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    protected void loadData() {
        // Setup failures while building the requests are reported instead of crashing the
        // fragment.
        try {
            refreshLayout.setRefreshing(true);
            liveList = new ArrayList<>();
            pageIndex = 1;
            pageSize = 10;
            // Holding the guard here stops the load-more callback from requesting another page
            // before the first video page has arrived.
            isLoadingMore = true;
            totalCount = 0;
            run(ApiClient.fetchBannerList(), new HttpCallback<List<BannerItem>>() {

                @Override
                public void onSuccess(List<BannerItem> data) {

                    if (data != null && data.size() > 0) {
                        adapter.setBannerList(data);
                    } else {
                        adapter.updateBannerList(data);
                    }
                }

                @Override
                public void onError(ServerResultCode code, String message) {
                    // Banner failures are only logged and have no effect on the room list request.
                    Logger.error(message);
                }
            });
            // 加载两次请求，第一次获取直播列表，第二次获取视频列表
            ApiClient.fetchLiveAndShopList(pageIndex, 200).flatMap(new io.reactivex.functions.Function<LiveRoomPage, io.reactivex.ObservableSource<ReplayRoomPage>>() {
                @Override
                public io.reactivex.ObservableSource<ReplayRoomPage> apply(@NonNull LiveRoomPage liveRoomPage) throws Exception {
                    // Only the first live room is tagged with catalogue "1". The video request is
                    // still made when there are no live rooms, and in that case totalCount stays 0
                    // until the video total is added.
                    if (liveRoomPage != null && liveRoomPage.content != null && liveRoomPage.content.size() > 0) {
                        liveRoomPage.content.get(0).catalogue = "1";
                        liveList.addAll(liveRoomPage.content);
                        totalCount = liveRoomPage.total;
                    }
                    return ApiClient.fetchVideoAndShopList(pageIndex, pageSize);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ServerApiObserve(null) {

                @Override
                public void onError1(@NonNull ServerApiException e) {
                    // On failure the spinner stops, and the empty view appears only if the adapter
                    // has nothing left over from an earlier load.
                    refreshLayout.setRefreshing(false);
                    if (adapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onComplete1() {

                }

                @Override
                public void onNext1(@NonNull Object o) {
                    onPageLoaded((ReplayRoomPage) o);
                }

                public void onPageLoaded(@NonNull ReplayRoomPage data) {
                    refreshLayout.setRefreshing(false);
                    // A non-empty first video page tags its first item "2", publishes the merged
                    // list and moves pageIndex to 2, so the next loadMore requests page 2.
                    if (data != null && data.content != null && data.content.size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        data.content.get(0).catalogue = "2";
                        liveList.addAll(data.content);
                        adapter.setRoomList(liveList);
                        pageIndex++;
                        isLoadingMore = false;
                    } else {
                        // Without videos the list still holds any live rooms, and the empty view
                        // depends on that count; isLoadingMore stays true here, so load more does
                        // nothing until a later refresh returns videos.
                        adapter.setRoomList(liveList);
                        if (adapter.getRoomList().size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                    // Example: 3 live rooms with a live total of 3, then a first video page of 10
                    // with a video total of 25, give a totalCount of 28; 13 rooms shown is below
                    // 28, so load more is enabled.
                    if (data != null) {
                        totalCount += data.total;
                    }
                    if (loadMoreListener != null) {
                        if (adapter.getRoomList().size() < totalCount){
                            loadMoreListener.setLoadMoreEnabled(true);
                        }else {
                            loadMoreListener.setLoadMoreEnabled(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Requests the video page at pageIndex and appends it to the adapter; live rooms are not
     * requested again because loadData already fetched them.
     */
    private void loadMore() {
        isLoadingMore = true;
        ApiClient.fetchVideoAndShopList(pageIndex, pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve(null) {

                    @Override
                    public void onError1(@NonNull ServerApiException e) {
                        // A failed page clears the guard, so the next scroll to the end retries
                        // the same pageIndex.
                        isLoadingMore = false;
                        ToastUtils.show(e.getDisplayMessage());
                    }

                    @Override
                    public void onComplete1() {

                    }

                    @Override
                    public void onNext1(@NonNull Object o) {
                        onPageLoaded((ReplayRoomPage) o);
                    }

                    public void onPageLoaded(@NonNull ReplayRoomPage data) {
                        // An empty page leaves pageIndex and isLoadingMore unchanged, but the
                        // enable check below still runs.
                        if (data != null && data.content != null && data.content.size() != 0) {
                            adapter.appendRoomList(data.content);
                            pageIndex++;
                            isLoadingMore = false;
                            loadMoreListener.notifyDataSetChanged();
                        }
                        // Applies the same size-versus-total rule as loadData to decide whether
                        // more pages are offered.
                        if (adapter.getRoomList().size() < totalCount){
                            loadMoreListener.setLoadMoreEnabled(true);
                        }else {
                            loadMoreListener.setLoadMoreEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(LiveRoom liveRoom, int position) {
        // Guests are sent to the login screen and the room is not opened.
        if (!UserPrefs.isUserLoggedIn()) {
            LoginNavigator.loginAccount(getContext());
        } else {
            if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                ToastUtils2.show("网络无法连接，请检查网络");
            } else {

                // The room and position are stored before the fast-click check, so a password room
                // is later entered by this id.
                roomId = liveRoom.roomInfoId;
                clickPosition = position;
                if (!CommonUtils.isFastClick()) {

                    // Password rooms wait for onPasswordEntered; other rooms open the loading
                    // dialog, which enterLiveRoom's callbacks close.
                    if (liveRoom.needPwd) {
                        showPasswordDialog();
                    } else {
                        if (liveRoom != null) {
                            loadingDialog.showLoadingDialog(getContext(), "正在进入...");
                            enterLiveRoom(liveRoom.roomInfoId + "");
                        }
                    }
                }
            }
        }
    }

    private void enterLiveRoom(String roomNumStr) {
        try {
            // Room info is fetched by id, passing the long roomInfoId as a string.
            LiveApi.getRoomInfo2(roomNumStr)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ServerApiObserve(null) {

                        @Override
                        public void onNext1(@NonNull Object o) {
                            onRoomInfoLoaded((RoomInfoModel) o);
                        }

                        @Override
                        public void onError1(@NonNull ServerApiException e) {
                            loadingDialog.stopLoadingDialog();
                            // Errors show only the numeric code from the exception.
                            ToastUtils.show(e.getCode() + "");

                        }

                        @Override
                        public void onComplete1() {

                        }

                        public void onRoomInfoLoaded(@NonNull RoomInfoModel roomInfoModel) {
                            // The loading dialog is closed before the context check, so it is
                            // dismissed even if the fragment has detached in the meantime; in that
                            // case no activity starts.
                            loadingDialog.stopLoadingDialog();
                            if (getContext() == null) {
                                return;
                            }
                            if (roomInfoModel == null) {
                                ToastUtils.show("信息有误，请刷新");
                            } else {
                                Intent mIntent = null;
                                // The activity depends on two fields: liveType "1" or "2" selects
                                // the WatchLive pair or the PlayVideo pair, and screenOrientation
                                // "1" selects the first class of that pair, any other value the
                                // second. For example, liveType "2" with orientation "0" opens
                                // PlayVideoLandActivity.
                                if (roomInfoModel.getLiveType().equals("1")) {
                                    if (roomInfoModel.getScreenOrientation().equals("1")) {
                                        mIntent = new Intent(getContext(), WatchLiveProtActivity.class);

                                    } else {
                                        mIntent = new Intent(getContext(), WatchLiveLandActivity.class);
                                    }
                                } else if (roomInfoModel.getLiveType().equals("2")) {
                                    if (roomInfoModel.getScreenOrientation().equals("1")) {
                                        mIntent = new Intent(getContext(), PlayVdeoProtActivity.class);

                                    } else {
                                        mIntent = new Intent(getContext(), PlayVideoLandActivity.class);
                                    }
                                }

                                // The whole RoomInfoModel travels as one extra, under a key string
                                // taken from the bizlive resources.
                                mIntent.putExtra(getContext().getString(com.synono.bizlive.R.string.intent_to_room), roomInfoModel);
                                getContext().startActivity(mIntent);
                            }
                        }
                    });

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }


    private void showPasswordDialog() {
        // The dialog and its listener are created once and reused for later rooms; the stored
        // roomId decides which room is entered.
        if (passwordDialog == null) {
            passwordDialog = (PasswordDialogFragment) com.cactus.ctbaselibrary.base.BaseDialogFragment.newInstance(PasswordDialogFragment.class);
            passwordDialog.setOnPasswordListener(this);
        }
        // Works as a toggle: a dialog that is still attached is dismissed instead of being added a
        // second time.
        if (passwordDialog.isAdded()) {
            passwordDialog.dismiss();
        } else {
            passwordDialog.show(getFragmentManager(), getString(R.string.broadcast_dialog_password));
        }
    }

    @Override
    public void onPasswordEntered(String psd) {
        loadingDialog.showLoadingDialog(getActivity(), "正在验证密码...");
        // Verification uses the roomId saved at click time; any successful emission counts as a
        // match, since the returned string is not inspected before the room is entered.
        LiveApi.verifyLivePwd2(roomId + "", psd)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve(null) {

                    @Override
                    public void onComplete1() {

                    }

                    @Override
                    public void onNext1(@NonNull Object o) {
                        onPasswordVerified((String) o);
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException e) {
                        // After a failure the dialog has already been dismissed, so the user has
                        // to tap the room again to retry.
                        ToastUtils.show(e.getDisplayMessage());
                        loadingDialog.stopLoadingDialog();
                    }

                    public void onPasswordVerified(@NonNull String result) {
                        // The verification spinner closes here, and enterLiveRoom does not open
                        // its own, so no loading dialog shows while room info loads.
                        loadingDialog.stopLoadingDialog();
                        enterLiveRoom(roomId + "");
                    }
                });
    }
}
