/*
 * Drives the live-room screen: it enters a NIM chat room as the current user, keeps re-entering or
 * logging in again when entry or the session fails, sends text and custom messages, and loads room
 * data from LiveApi into the view. Entry runs through enterRoom. Its failures and the chat-room
 * status changes feed handleRetry, which either calls enterRoom again or logs in through
 * statusListener, whose callbacks call enterRoom in turn. retryCount, roomId and stopped are
 * shared by that loop: a successful entry resets retryCount, and once stopped is set enterRoom,
 * handleRetry and the status handler return at once. The LiveApi requests run on the io scheduler
 * and deliver on the main thread, and most hand their result or a loading state to the view.
 */
package com.synono.bizlive.live;

import android.support.annotation.NonNull;

import com.cactus.ctbaselibrary.base.ComPresenter;
import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.cactus.ctbaselibrary.utils.Utils;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.synono.bizlive.AppSession;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.im.account.ImLoginManager;
import com.synono.bizlive.im.module.CustomAttachment;
import com.synono.bizlive.model.ChatMessage;
import com.synono.bizlive.model.FinishLiveInfoModel;
import com.synono.bizlive.model.RoomInfo;
import com.synono.bizlive.model.RoomStatus;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements ShoppingCartContract.ShoppingCartPresenter against the view handed to ComPresenter,
 * which the callbacks below reach as mView.
 */
public class ChatRoomPresenter extends ComPresenter<ShoppingCartContract.ShoppingCartView> implements ShoppingCartContract.ShoppingCartPresenter {

    /**
     * Consecutive re-entry or re-login attempts, shared by both branches of handleRetry and reset
     * to 0 only when an entry succeeds.
     */
    private int retryCount = 0;
    /**
     * Room of the latest enterRoom call; handleRetry, statusListener and onChatRoomStatusChanged
     * reuse it, so it stays null until enterRoom has run once.
     */
    private String roomId;
    /**
     * Once true, enterRoom, handleRetry and onChatRoomStatusChanged return immediately; nothing in
     * this class sets it back to false.
     */
    private boolean stopped = false;

    public ChatRoomPresenter(@NonNull ShoppingCartContract.ShoppingCartView view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    /**
     * Clears the API observers and sets stopped, which ends any pending retry loop: NIM callbacks
     * still in flight that reach enterRoom or handleRetry then return without acting.
     */
    @Override
    public void unsubscribe() {
        ClearObserver();
        stopped = true;
    }

    @Override
    public void onRoomJoined(String roomId) {
        // The status result reaches the view one second after the request returns, because
        // RxJava's delay operator sits before observeOn.
        LiveApi.getLivingStatus(roomId)
                .subscribeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve<RoomStatus>(compositeApiObserver) {

                    @Override
                    public void onNext1(RoomStatus roomStatus) {
                        if (roomStatus != null) {
                            // Exceptions thrown by the view while showing the summary are printed
                            // and swallowed, so the subscriber does not fail on them.
                            try {
                                mView.showSummary(roomStatus);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // On failure the server's display message is toasted and the view is put into
                    // both its loading and its empty state.
                    @Override
                    public void onError1(ServerApiException exception) {
                        ToastUtils.show(exception.getDisplayMessage());

                        mView.showGoodsLoading();
                        mView.showEmptyState();
                    }

                    @Override
                    public void onComplete1() {

                    }
                });
    }

    /**
     * Fetches the room's list through getUserList2 and passes a non-null list to showMessageList;
     * errors only switch the view to its loading state, with no toast.
     */
    @Override
    public void onHostStateChanged(String roomId) {
        LiveApi.getUserList2(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve<List<RoomInfo>>(compositeApiObserver) {
                    @Override
                    public void onNext1(@NonNull List<RoomInfo> roomInfoList) {
                        if (roomInfoList != null) {
                            mView.showMessageList(roomInfoList);
                        }
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException exception) {
                        mView.showGoodsLoading();
                    }

                    @Override
                    public void onComplete1() {

                    }
                });
    }

    /**
     * Leaves the NIM chat room only when StringUtils.checkNull accepts the id; otherwise nothing
     * happens.
     */
    @Override
    public void onRoomLeft(String roomId) {
        if (!StringUtils.checkNull(roomId)) {
            // 主动退出聊天室
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
    }

    /**
     * Starts the entry loop through enterRoom for an id that checkNull accepts; a rejected id does
     * nothing.
     */
    @Override
    public void onGoodsRequested(String roomId) {
        if (!StringUtils.checkNull(roomId)) {
            enterRoom(roomId);
        }
    }

    /**
     * The result arrives asynchronously in the callback below, which shows success on the view,
     * stops on four known error codes and hands any other failure to handleRetry.
     */
    public void enterRoom(String roomId) {
        if (compositeApiObserver == null || stopped) {
            return;
        }
        // Stored before the request so that later retries and status changes target this room.
        this.roomId = roomId;
        EnterChatRoomData data = new EnterChatRoomData(roomId);

        // The user's ids, nick, avatar and a robot flag of 0 are serialized with Gson and turned
        // into a map by Utils.getJosn, and that one map is set as both the entry extension and the
        // notify extension.
        try {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setUserId(AppSession.currentUser.getUserId());
            chatMessage.setNickName(AppSession.currentUser.getNickName());
            chatMessage.setAvatar(AppSession.currentUser.getAvatar());
            chatMessage.setRobotFlag(0);
            chatMessage.setImUserId(AppSession.currentUser.getImUserId());
            Gson gson = new Gson();
            Map<String, Object> josn = Utils.getJosn(gson.toJson(chatMessage));
            data.setNick(AppSession.currentUser.getNickName());
            data.setAvatar(AppSession.currentUser.getAvatar());
            data.setExtension(josn);
            data.setNotifyExtension(josn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleEnterResult((EnterChatRoomResultData) o);
            }

            public void handleEnterResult(EnterChatRoomResultData result) {
                // A successful entry resets the shared retry budget, so later failures get a full
                // set of attempts.
                retryCount = 0;
                mView.showEnterResult(result);
            }

            // Codes 301, 403, 408 and 13003 end the attempt with a toast and hideLoading and are
            // not retried. Any other code is passed to handleRetry as its count, so only a code
            // equal to 1000 would take the re-login branch, and all others re-enter directly.
            @Override
            public void onFailed(int code) {
                switch (code) {
                    case 301:
                        ToastUtils.show("您已经被封禁，请联系客服");
                        mView.hideLoading();
                        break;
                    case 403:
                        ToastUtils.show("您没有权限");
                        mView.hideLoading();
                        break;
                    case 408:
                        ToastUtils.show("客户端请求超时");
                        mView.hideLoading();
                        break;
                    case 13003:
                        ToastUtils.show("您已经被拉入黑名单,不允许进入聊天室");
                        mView.hideLoading();
                        break;
                    default:
                        handleRetry(code);
                        break;
                }
            }

            @Override
            public void onException(Throwable throwable) {
                handleRetry(1);
            }

        });
    }

    /**
     * Only UNLOGIN, KICKOUT and NET_BROKEN are handled; any other status is ignored.
     */
    @Override
    public void onChatRoomStatusChanged(ChatRoomStatusChangeData data) {
        if (compositeApiObserver == null || stopped) {
            return;
        }
        if (data.status == StatusCode.UNLOGIN) {
            ImLoginManager.loggedIn = false;
            // Reads why the last entry into the stored room failed, and that code picks the branch
            // below.
            int enterErrorCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
            // For these six codes the room is exited first. 403 and 13003 then also get their
            // toast below, while 13001, 13002, 404 and 414 only hide the loading state.
            if (enterErrorCode == 13001 || enterErrorCode == 13002 || enterErrorCode == 13003 || enterErrorCode == 403 || enterErrorCode == 404 || enterErrorCode == 414) {
                onRoomLeft(roomId);
            }
            switch (enterErrorCode) {
                case 301:
                    ToastUtils.show("您已经被封禁，请联系客服");
                    mView.hideLoading();
                    break;
                case 403:
                    ToastUtils.show("您没有权限");
                    mView.hideLoading();
                    break;
                case 408:
                    ToastUtils.show("客户端请求超时");
                    mView.hideLoading();
                    break;
                case 13003:
                    ToastUtils.show("您已经被拉入黑名单,不允许进入聊天室");
                    mView.hideLoading();
                    break;
                case 13001:
                case 13002:
                case 404:
                case 414:
                    mView.hideLoading();
                    break;
                // Every code not listed above is treated as a lost session: passing 1000 makes
                // handleRetry log in again before re-entering.
                default:
                    handleRetry(1000);
                    break;
            }
        } else if (data.status == StatusCode.KICKOUT) {
            onRoomLeft(roomId);
            handleRetry(1000);
        } else if (data.status == StatusCode.NET_BROKEN) {
            ToastUtils.show("网络连接已断开，正在重连...");
            ImLoginManager.loggedIn = false;
        }
    }

    @Override
    public void onCountUpdated(int count) {
        handleRetry(count);
    }

    /**
     * The limit check runs before the increment, so calls made while retryCount is 0 through 5
     * retry, six attempts in all. The seventh call, with retryCount at 6, toasts, hides loading
     * and sets stopped.
     */
    public void handleRetry(int count) {
        if (compositeApiObserver == null || stopped) {
            return;
        }
        // 1000 means the IM session was lost: log in again before re-entering the room
        if (count == 1000) {
            if (retryCount > 5) {
                ToastUtils.show("您已经被其他App端踢出");
                ImLoginManager.loggedIn = false;
                mView.hideLoading();
                stopped = true;
            } else {
                retryCount++;
                ImLoginManager.loggedIn = false;
                // doLogin reports to statusListener, whose callbacks re-enter the room; the count
                // is already raised, so repeated failures still run out of attempts.
                ImLoginManager.doLogin(statusListener);
            }
        } else {
            if (retryCount > 5) {
                ToastUtils.show("网络异常： 请重新进去");
                ImLoginManager.loggedIn = false;
                mView.hideLoading();
                stopped = true;
            } else {
                retryCount++;
                // Re-enters the stored room; another failure in its callback comes back here,
                // which forms the loop bounded by retryCount.
                enterRoom(roomId);
            }
        }
    }


    /**
     * Login callback used by handleRetry. Either outcome except error 302 re-enters the stored
     * room, while 302 toasts the code and ends the loop by setting stopped.
     */
    public ImLoginManager.LoginCallback statusListener = new ImLoginManager.LoginCallback() {
        @Override
        public void onSuccess2(final LoginInfo loginInfo) {
            enterRoom(roomId);
        }

        @Override
        public void onFailure(int errorCode) {
            if (errorCode == 302) {
                ToastUtils.show("进入房间失败：" + errorCode);
                mView.hideLoading();
                stopped = true;
            } else {
                enterRoom(roomId);
            }
        }
    };

    /**
     * The local ChatMessage copy, holding the user's profile and the text, is shown in the view
     * only after NIM confirms the send, so a failed message never appears locally.
     */
    @Override
    public void onMessageSent(final String roomId, final String newMessage) {
        ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, newMessage);

        ChatMessage chatMessage = new ChatMessage();
        try {
            chatMessage.setUserId(AppSession.currentUser.getUserId());
            chatMessage.setNickName(AppSession.currentUser.getNickName());
            chatMessage.setAvatar(AppSession.currentUser.getAvatar());
            chatMessage.setContent(newMessage);
            chatMessage.setImUserId(AppSession.currentUser.getImUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ChatMessage finalChatMessage = chatMessage;
        NIMClient.getService(ChatRoomService.class).sendMessage(textMessage, true).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSendSuccess((Void) o);
            }

            public void handleSendSuccess(Void result) {
                if (finalChatMessage != null) {
                    mView.showDetailInfo(finalChatMessage);
                }
            }

            // The send is not retried; it only clears ImLoginManager.loggedIn, the same flag the
            // entry paths clear.
            @Override
            public void onFailed(int code) {
                ToastUtils.show("消息发送失败");
                ImLoginManager.loggedIn = false;
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.show("消息发送失败");
                ImLoginManager.loggedIn = false;
            }
        });
    }

    @Override
    public void onCustomMessageReceived(String roomId, CustomAttachment customAttachment) {
        postCustomMessage(roomId, customAttachment);
    }

    /**
     * Sends a custom attachment to the room. Only a confirmed send of a type 500 attachment
     * changes the view, through showPageCount(500) and a local message of type 1300 with fixed
     * text from the current user; other types show nothing locally.
     */
    public void postCustomMessage(String roomId, final CustomAttachment customAttachment) {
        // The try covers only building and sending the message; exceptions thrown later inside the
        // callback are not caught here.
        try {

            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, customAttachment);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, true).setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleCustomSuccess((Void) o);
                }

                public void handleCustomSuccess(Void result) {
                    // Without a current user no local message is built, so the confirmed send
                    // leaves the view unchanged.
                    if (AppSession.currentUser == null) {
                        return;
                    }

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setUserId(AppSession.currentUser.getUserId());
                    chatMessage.setNickName(AppSession.currentUser.getNickName());
                    chatMessage.setAvatar(AppSession.currentUser.getAvatar());
                    chatMessage.setImUserId(AppSession.currentUser.getImUserId());

                    if (customAttachment.getType() == 500) {
                        mView.showPageCount(500);
                        chatMessage.setMsgType(1300);
                        chatMessage.setContent("为主播点赞");
                        mView.showDetailInfo(chatMessage);
                    }
                }

                // Send failures and exceptions only clear the login flag; the message is not
                // resent.
                @Override
                public void onFailed(int code) {
                    ImLoginManager.loggedIn = false;
                }

                @Override
                public void onException(Throwable throwable) {
                    ImLoginManager.loggedIn = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls LiveApi.endRoom for the room and shows a non-null FinishLiveInfoModel; on error the
     * view only switches to its loading state.
     */
    @Override
    public void onAudienceJoined(@NonNull final String roomId) {
        LiveApi.endRoom(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve<FinishLiveInfoModel>(compositeApiObserver) {
                    @Override
                    public void onNext1(@NonNull FinishLiveInfoModel finishLiveInfoModel) {
                        if (finishLiveInfoModel != null) {
                            mView.showFinishInfo(finishLiveInfoModel);
                        }
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException exception) {
                        mView.showGoodsLoading();
                    }

                    @Override
                    public void onComplete1() {

                    }
                });
    }

    /**
     * Posts savePraise2 for the room and ignores both the result and any error; the observer is
     * handed compositeApiObserver like the other requests.
     */
    @Override
    public void onAudienceLeft(@NonNull String roomId) {
        LiveApi.savePraise2(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve<String>(compositeApiObserver) {
                    @Override
                    public void onNext1(@NonNull String result) {

                    }

                    @Override
                    public void onError1(@NonNull ServerApiException exception) {

                    }

                    @Override
                    public void onComplete1() {

                    }
                });
    }

    /**
     * Requests one page of room products through getRoomProds2, passing the page number on
     * unchanged; errors show a long toast with the server message and then the loading state.
     */
    @Override
    public void onRankPageLoaded(@NonNull String roomId, int page) {
        LiveApi.getRoomProds2(roomId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve<ShopCartGoodsInfoModel>(compositeApiObserver) {
                    @Override
                    public void onNext1(@NonNull ShopCartGoodsInfoModel goodsInfoModel) {
                        if (goodsInfoModel != null) {
                            mView.showGoodsList(goodsInfoModel);
                        }
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException exception) {
                        ToastUtils.showLong(exception.getDisplayMessage());
                        mView.showGoodsLoading();
                    }

                    @Override
                    public void onComplete1() {

                    }
                });
    }

    /**
     * Loads a single product through getExplainProd2 and shows a non-null result with
     * showGoodsDetail; errors only switch the view to its loading state.
     */
    @Override
    public void onLiveFinished(@NonNull String roomId) {
        LiveApi.getExplainProd2(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve<ShopCartGoodsInfoModel.ContentBean>(compositeApiObserver) {
                    @Override
                    public void onNext1(@NonNull ShopCartGoodsInfoModel.ContentBean content) {
                        if (content != null) {
                            mView.showGoodsDetail(content);
                        }
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException exception) {
                        mView.showGoodsLoading();
                    }

                    @Override
                    public void onComplete1() {

                    }
                });
    }
}
