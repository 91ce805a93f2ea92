/*
 * Runs the audience side of a portrait live-stream room: it reads the room from the launching
 * intent, fills the host header and the chat and ranking lists, and overlays goods cards and a
 * shopping cart on the video. Chat-room events from the NIM SDK observers pass through
 * handleChatMessage, which turns them into ChatMessage items queued on refreshTimer or goods beans
 * queued on goodsTimer. Both dispatchers are built on uiHandler, whose codes 1100 and 19000 lead
 * to appendChatMessage and showGoodsCard on the main thread. Observers are registered in
 * setListeners and removed in onDestroy, the dispatchers are made ready in onResume and held in
 * onStop, and refreshTimer starts only once the player reports info code 3. Opening the cart
 * shrinks the video, and dismissing it restores full size.
 */
package com.synono.bizlive.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cactus.ctbaselibrary.GlideApp;
import com.cactus.ctbaselibrary.utils.DeviceUtils;
import com.cactus.ctbaselibrary.utils.KeyBoardUtils;
import com.cactus.ctbaselibrary.utils.StatusBarUtils;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.cactus.ctbaselibrary.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.pili.pldroid.player.PLMediaPlayer;
import com.synono.bizlive.R;
import com.synono.bizlive.utils.MessageDispatcher;
import com.synono.bizlive.im.module.ControlAttachment;
import com.synono.bizlive.im.module.CustomAttachment;
import com.synono.bizlive.model.ChatMessage;
import com.synono.bizlive.model.FinishLiveInfoModel;
import com.synono.bizlive.model.RoomInfo;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;
import com.synono.bizlive.session.UserSession;
import com.synono.bizlive.video.PlayVdeoProtActivity;
import com.synono.bizlive.video.PlayVideoLandActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.limlee.hipraiseanimationlib.HiPraiseAnimationView;

/**
 * 观看直播页
 */
public class WatchLiveProtActivity extends LiveRoomActivity implements View.OnClickListener {
    protected static final int STATE_ONE = 1;
    protected static final int STATE_TWO = 2;

    /**
     * Queue for chat lines: showDetailInfo enqueues each ChatMessage here. It is created in
     * onCreate, made ready in onResume and held in onStop, started by the first player info code
     * 3, and stopped and nulled in onDestroy, so every use checks for null.
     */
    protected MessageDispatcher refreshTimer = null;
    /**
     * Interval in milliseconds given to refreshTimer as its last constructor argument.
     */
    protected final long refreshIntervalMs = 1000l;

    protected RecyclerView chatMsgView;                        //聊天/提示信息显示窗
    protected EditText chatInputView;                          //聊天输入框
    protected ImageButton sendButton;                          //发送按钮
    protected ImageButton closeButton;                        //关闭按钮
    protected RelativeLayout hostNameLayout;                  //主播昵称layout
    protected RelativeLayout hostInfoLayout;                  //主播信息layout
    protected TextView hostNameView;                          //主播昵称view
    protected TextView hostIdView;                            //主播ID
    protected ImageView hostAvatarView;                       //主播头像
    protected TextView audienceNumView;                       //观看人数
    protected TextView openMsgInputView;                      //打开消息输入框
    protected LinearLayout menuLayout;                         //虚拟菜单布局
    protected RelativeLayout chatAndMenuLayout;                //聊天和菜单layout
    protected RelativeLayout liveMenuLayout;                   //菜单布局
    protected RelativeLayout chatInputLayout;                   //聊天输入布局
    protected ImageView switchCameraView;                              //切换摄像头
    protected HiPraiseAnimationView praiseView;                        //点赞动画

    protected RecyclerView audienceRankingView;                        //观众排序
    protected LiveChatMsgAdapter chatAdapter;                        //聊天/提示信息Adapter
    protected AudienceRankAdapter rankingAdapter;                    //观众排行Adapter

    /**
     * Height reported by the keyboard listener the last time the keyboard hid. While the keyboard
     * is shown, the input bar's bottom margin is the new height minus this value, e.g. a shown
     * height of 900 after a hidden report of 80 gives a margin of 820.
     */
    protected int keyboardHeight;
    protected RoomInfoModel roomInfo;
    /**
     * Starts true, so events that arrive before the first onResume are dropped by
     * handleChatMessage rather than queued. It is false only between onResume and onPause.
     */
    protected boolean isPaused = true;
    /**
     * True only when the room's liveOrientation equals "1". It decides whether member-exit notices
     * lower the count and whether the 461 heartbeat may overwrite it.
     */
    protected boolean isVerticalLive = false;
    /**
     * Local audience counter seeded from the room model. It rises on other users' member-in
     * notices, falls on exits only for vertical streams, and is replaced by the heartbeat's
     * onLineNum for other streams.
     */
    protected int audienceCount = 0;
    /**
     * Read by the touch listener: while true, a tap on the content area only closes the keyboard
     * and sends no like.
     */
    protected boolean isKeyboardShown = false;
    /**
     * Gates the goods request in onPlayerInfo. It is set true on entering the room or reaching
     * LOGINED, and false when the login status reports it won't auto-login.
     */
    public boolean isLoggedIn = true;

    protected TextView shopCartCountView;                    //购物车数量（小红点）
    protected RelativeLayout liveTopLayout;                    //直播间信息等layout
    private RelativeLayout showMsgLayout;                    //显示消息数量
    private RelativeLayout addGoodsCardLayout;            //上架商品卡片
    private RoundedImageView addGoodsPhotoView;            //上架商品图片
    private TextView addGoodsNameView;                    //上架商品名称(规格名称)
    private TextView addGoodsPriceView;                    //上架商品价格
    private TextView buyGoodsSuccessView;                    //购买成功滚动文字
    private TextView customerBuyingView;                    //顾客正在购买文字
    private RelativeLayout explainGoodsLayout;            //讲解商品卡片
    private RoundedImageView explainGoodsPhotoView;        //讲解商品图片
    private TextView explainGoodsPriceView;                //讲解商品价格
    protected ShoppingCartDialog shopCartDialog;            //购物车界面dialog
    /**
     * Bean behind the on-shelf card. showGoodsCard sets it for status 471, and tapping the card
     * hands it to ShoppingCartManager.
     */
    private ShopCartGoodsInfoModel.ContentBean addGoodsBean;          //上架商品信息
    /**
     * Bean behind the explain card, set by event 472 or showGoodsDetail. Event 473 hides the card
     * but leaves this value in place.
     */
    private ShopCartGoodsInfoModel.ContentBean explainGoodsBean;        //讲解商品信息
    /**
     * Used twice: subtracted from the screen height in dp to size the cart dialog, and as the
     * video height in dp while the cart is open.
     */
    private int shopCartHeightDp = 240;

    private boolean isGoodsFlagUnused = false;
    private ScaleAnimation addGoodsCardInAnim;                    //上架商品卡片动画
    private ScaleAnimation addGoodsCardOutAnim;                  //上架商品卡片动画

    /**
     * False from the start of the card's exit animation until its end. During that time, 471
     * events still raise the cart count, but their card is skipped rather than queued.
     */
    private boolean isGoodsCardEnabled = true;//是否可以显示商品卡片免受频繁出现&消失影响

    /**
     * Queue for purchase banners (status 474 and 475). It is started lazily by the first such
     * event, and its code 19000 routes each bean to showGoodsCard.
     */
    protected MessageDispatcher goodsTimer = null;
    /**
     * Two fixed decimals, so a price of 12.5 is shown as "￥12.50" and 3 as "￥3.00".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Room fields are read before super.onCreate, so streamUrl, sessionId and roomId already
        // hold values when the base class's onCreate runs.
        roomInfo = getIntent().getExtras().getParcelable(getString(R.string.intent_to_room));
        if (roomInfo != null) {
            streamUrl = roomInfo.getStreamUrl();
            // Only the exact string "1" makes the stream vertical; any other value is treated as
            // horizontal.
            isVerticalLive = roomInfo.getLiveOrientation().equals("1");
            sessionId = roomInfo.getSessionId();
            roomId = roomInfo.getRoomId();
            audienceCount = new Integer(roomInfo.getAudienceNum()).intValue();
        } else {
            // Without a room parcel, the activity leaves through exitRoom.
            exitRoom();
        }
        // Full screen is set before the content view and is cleared again in onPlayerInfo once
        // info code 3 arrives.
        StatusBarUtils.statusBarFullScreen(this, true);//全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_live_prot);
        // The 1100 passed here is the same code uiHandler routes to appendChatMessage, and the
        // 19000 for goodsTimer is the code it routes to showGoodsCard.
        refreshTimer = new MessageDispatcher(uiHandler, true, 1100, refreshIntervalMs);
        goodsTimer = new MessageDispatcher(uiHandler, 19000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, handleChatMessage processes incoming events instead of dropping them.
        isPaused = false;

        // Both dispatchers are null-checked because onDestroy stops them and clears the
        // references.
        if (refreshTimer != null) {
            refreshTimer.setReady(true);
        }
        if (goodsTimer != null) {
            goodsTimer.setReady(true);
        }
        // Paired with praiseView.stop in onStop, so the like animation only runs while the
        // activity is visible.
        praiseView.start();

        // Every resume asks the presenter for page 1 of the audience ranking and calls
        // onLiveFinished with the session id.
        presenter.onRankPageLoaded(sessionId, 1);
        presenter.onLiveFinished(sessionId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Messages that arrive while paused are discarded, not buffered for later.
        isPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dispatchers are held in onStop, not onPause, so they keep their ready state while
        // the activity is still visible but paused.
        if (refreshTimer != null) {
            refreshTimer.setReady(false);
        }
        if (goodsTimer != null) {
            goodsTimer.setReady(false);
        }
        praiseView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the handler is nulled, so nothing queued reaches views
        // after destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
        if (goodsTimer != null) {
            goodsTimer.stop();
            goodsTimer = null;
        }

        // Passing false removes the same observer instances that setListeners registered with
        // true.
        observeChatMessages(false);
        observeRoomStatus(false);
        observeLoginStatus(false);

        // Clears Glide's in-memory image cache for this context.
        GlideApp.get(this).clearMemory();
    }

    @Override
    protected void initViews() {
        super.initViews();

        chatMsgView = bindView(rootContent, R.id.rcv_live_show_chatmsg);
        closeButton = bindView(rootContent, R.id.btn_live_close);
        chatInputView = bindView(rootContent, R.id.et_input_live_chat_msg);
        sendButton = bindView(rootContent, R.id.btn_send_live_chat_msg);
        hostNameView = bindView(rootContent, R.id.tv_live_host_name);
        hostInfoLayout = bindView(rootContent, R.id.rl_live_host_info);
        hostNameLayout = bindView(rootContent, R.id.rl_host_name);
        hostAvatarView = bindView(rootContent, R.id.iv_live_host_avatar);
        hostIdView = bindView(rootContent, R.id.tv_host_id);
        audienceNumView = bindView(rootContent, R.id.tv_shwo_audience_num);
        audienceRankingView = bindView(rootContent, R.id.rcv_audience_ranking);
        openMsgInputView = bindView(rootContent, R.id.btn_open_msg_input);
        chatInputLayout = bindView(rootContent, R.id.rl_live_chat_input);
        menuLayout = bindView(rootContent, R.id.ll_memu);
        switchCameraView = bindView(rootContent, R.id.btn_switchover_camera);
        liveMenuLayout = bindView(rootContent, R.id.rl_live_menu);
        chatAndMenuLayout = bindView(rootContent, R.id.ll_live_chat_and_menu);
        liveTopLayout = bindView(rootContent, R.id.rl_live_top);
        praiseView = (HiPraiseAnimationView) findViewById(R.id.view_praise);
        // Must run after the header and list views above are bound, since it writes into them.
        bindRoomInfo();

        shopCartCountView = (TextView) findViewById(R.id.tv_shop_cart);

        showMsgLayout = (RelativeLayout) findViewById(R.id.rl_show_msg);
        addGoodsCardLayout = (RelativeLayout) findViewById(R.id.rl_add_goods_card);
        addGoodsPhotoView = (RoundedImageView) findViewById(R.id.iv_add_goods_photo);
        addGoodsNameView = (TextView) findViewById(R.id.tv_add_goods_name);
        addGoodsPriceView = (TextView) findViewById(R.id.tv_add_goods_price);
        explainGoodsLayout = (RelativeLayout) findViewById(R.id.rl_explain_goods);
        explainGoodsPhotoView = (RoundedImageView) findViewById(R.id.iv_expalin_goods_photo);
        explainGoodsPriceView = (TextView) findViewById(R.id.tv_expalin_goods_time_or_price);
        buyGoodsSuccessView = (TextView) findViewById(R.id.tv_bug_goods_suc);
        customerBuyingView = (TextView) findViewById(R.id.tv_customer_buying);
    }

    /**
     * Fills the host header from roomInfo, then sets up a horizontal ranking list and a vertical
     * chat list.
     */
    private void bindRoomInfo() {
        hostNameView.setText(roomInfo.getHostName());

        GlideApp.with(this)
                .load(roomInfo.getHostAvatar())
                .error(R.mipmap.live_def_user)
                .placeholder(R.mipmap.live_def_user)
                .circleCrop()
                .into(hostAvatarView);
        // Displays the host id with an "ID " prefix, e.g. "ID 1024".
        hostIdView.setText("ID " + roomInfo.getHostId());

        // The first count shown comes straight from the room model; later updates come from
        // audienceCount.
        audienceNumView.setText(roomInfo.getAudienceNum() + getString(R.string.live_audience_num));//观看人数

        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);

        rankingAdapter = new AudienceRankAdapter(this);
        audienceRankingView.setLayoutManager(layout);
        audienceRankingView.setAdapter(rankingAdapter);

        chatAdapter = new LiveChatMsgAdapter(this);
        chatMsgView.setLayoutManager(new LinearLayoutManager(this));
        chatMsgView.setAdapter(chatAdapter);
        // The shared touchListener acts only on the rl_second_content id and returns false, so
        // touches on the chat list are left to its own scrolling.
        chatMsgView.setOnTouchListener(touchListener);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        closeButton.setOnClickListener(this);
        switchCameraView.setOnClickListener(this);
        openMsgInputView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Taps on the content layer either close the keyboard or send a like (see touchListener).
        secondContent.setOnTouchListener(touchListener);

        // Keyboard shown: the input bar is lifted and the menu and top bar are hidden. Keyboard
        // hidden: the layout is reversed and the reported height is stored.
        KeyBoardUtils.observeSoftKeyboard(this, new KeyBoardUtils.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int height, boolean isShow) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatInputLayout.getLayoutParams();
                if (isShow) {
                    isKeyboardShown = true;
                    // Margin is the shown height minus the height stored at the last hide, e.g.
                    // 900 − 80 = 820.
                    params.bottomMargin = height - keyboardHeight;
                    chatInputLayout.setLayoutParams(params);
                    chatInputLayout.setVisibility(View.VISIBLE);

                    liveMenuLayout.setVisibility(View.GONE);
                    liveTopLayout.setVisibility(View.GONE);
                } else {
                    isKeyboardShown = false;
                    // The height reported on hide becomes the offset subtracted the next time the
                    // keyboard opens.
                    keyboardHeight = height;
                    chatInputLayout.setVisibility(View.GONE);
                    liveMenuLayout.setVisibility(View.VISIBLE);
                    liveTopLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Called once per setListeners with the session id, before the SDK observers are
        // registered.
        presenter.onHostStateChanged(sessionId);

        observeChatMessages(true);
        observeRoomStatus(true);
        observeLoginStatus(true);

        // The two goods cards and the cart badge also use this activity's onClick.
        addGoodsCardLayout.setOnClickListener(this);
        explainGoodsLayout.setOnClickListener(this);
        shopCartCountView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_live_close) {//关闭直播间
            exitRoom();
        } else if (id == R.id.btn_open_msg_input) {
            KeyBoardUtils.openEditTextKeyBoard(chatInputView);
        } else if (id == R.id.btn_send_live_chat_msg) {
            // Blank input is not sent: "   " trims to empty and is dropped. The field is cleared
            // either way.
            String content = chatInputView.getText().toString();
            if (!StringUtils.checkNull(content.trim())) {
                presenter.onMessageSent(roomId, content);
            }
            chatInputView.setText("");
        } else if (id == R.id.view_praise) {
            // Plays the local like animation only; nothing is sent to the room.
            playPraiseAnimation(praiseView);
        } else if (id == R.id.tv_shop_cart) {
            // The cart badge opens the shopping cart dialog through initPlayer.
            initPlayer();
        } else if (id == R.id.rl_add_goods_card) {//上架商品卡片
            // If the overlay permission is granted, a FloatLiveWindow is created and stored in
            // playerTracker before the goods click is dispatched. If denied, the click is
            // dispatched without it. Both paths then call sendPurchaseNotice.
            requestOverlayPermission(new OverlayPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    playerTracker = new FloatLiveWindow(WatchLiveProtActivity.this, roomInfo, true);
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveProtActivity.this, addGoodsBean);
                    sendPurchaseNotice();
                }

                @Override
                public void onPermissionDenied() {
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveProtActivity.this, addGoodsBean);
                    sendPurchaseNotice();
                }
            });
        } else if (id == R.id.rl_explain_goods) {//讲解商品卡片
            // Same flow as the on-shelf card, but with the bean of the product being explained.
            requestOverlayPermission(new OverlayPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    playerTracker = new FloatLiveWindow(WatchLiveProtActivity.this, roomInfo, true);
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveProtActivity.this, explainGoodsBean);
                    sendPurchaseNotice();
                }

                @Override
                public void onPermissionDenied() {
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveProtActivity.this, explainGoodsBean);
                    sendPurchaseNotice();
                }
            });
        }
    }

    @Override
    void onPlayerInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
        // Only info code 3 acts. It leaves full screen, starts the chat dispatcher, and loads the
        // room's goods when the IM login is active. Other codes are ignored.
        if (3 == what) {

            StatusBarUtils.statusBarFullScreen(this, false);

            refreshTimer.start();

            if (isLoggedIn) {
                presenter.onGoodsRequested(roomId);
            }
        }
    }

    @Override
    public void showEnterResult(EnterChatRoomResultData data) {
        // Entering the chat room counts as being logged in for the goods request in onPlayerInfo.
        isLoggedIn = true;
    }

    //region IM消息处理
    Observer<List<ChatRoomMessage>> chatMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
            handleMessages(chatRoomMessages);
        }

        // Handles a batch in arrival order; a null batch is ignored.
        public void handleMessages(List<ChatRoomMessage> chatRoomMessages) {
            if (chatRoomMessages != null) {
                for (int i = 0; i < chatRoomMessages.size(); i++) {
                    handleChatMessage(chatRoomMessages.get(i));
                }
            }
        }
    };

    /**
     * The same observer instance is used for both calls, so passing false removes the one that was
     * added.
     */
    public void observeChatMessages(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatMessageObserver, register);
    }

    /**
     * Events are converted only while the activity is resumed. The try/catch sits inside the
     * per-message call, so a bad payload, e.g. malformed JSON, is printed and the rest of the
     * batch is still handled.
     */
    public void handleChatMessage(ChatRoomMessage message) {
        if (!isPaused) {
            try {
                ChatMessage chatMessage = new ChatMessage();
                // The sender account is copied for every message type before branching.
                chatMessage.setImUserId(message.getFromAccount());

                MsgTypeEnum type = message.getMsgType();
                if (type.equals(MsgTypeEnum.text)) {//文本消息
                    ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
                    // A text message is shown only if it has an extension and non-blank content.
                    // It becomes type 1100, with a userId taken from the sender extension when one
                    // is present.
                    if (extension != null && !StringUtils.checkNull(message.getContent())) {
                        chatMessage.setMsgType(1100);

                        if (extension.getSenderExtension() != null) {
                            String userId = (String) message.getChatRoomMessageExtension().getSenderExtension().get("userId");
                            if (!StringUtils.checkNull(userId)) {
                                chatMessage.setUserId(userId);
                            }
                        }
                        chatMessage.setNickName(extension.getSenderNick());
                        chatMessage.setContent(message.getContent());
                        chatMessage.setAvatar(extension.getSenderAvatar());
                        if (chatMessage != null) {//所有收到的文本消息在屏幕下方显示
                            showDetailInfo(chatMessage);
                        }
                    }
                } else if (type.equals(MsgTypeEnum.notification)) {//通知消息

                    // Of the notifications, only member-in and member-exit are handled; other
                    // types fall through.
                    ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
                    if (attachment != null) {
                        NotificationType notificationType = attachment.getType();
                        if (notificationType.equals(NotificationType.ChatRoomMemberIn)) {
                            // The viewer's own entry is neither shown nor counted, because the
                            // sender is compared with the session's IM account.
                            if (!message.getFromAccount().equals(UserSession.getImAccount())) {//进入聊天室

                                if (attachment.getExtension() != null) {
                                    String userId = (String) attachment.getExtension().get("userId");
                                    if (!StringUtils.checkNull(userId)) {
                                        chatMessage.setUserId(userId);
                                    }
                                }
                                // Entry notices use type 1500, which appendChatMessage collapses
                                // so consecutive entries share one line.
                                chatMessage.setMsgType(1500);
                                chatMessage.setNickName(attachment.getOperatorNick());
                                chatMessage.setContent("进入直播间");
                                if (chatMessage != null) {//所有收到的文本消息在屏幕下方显示
                                    showDetailInfo(chatMessage);
                                }

                                // The count rises on entry for both orientations.
                                audienceCount++;
                                audienceNumView.setText(audienceCount + getString(R.string.live_audience_num));
                            }
                        } else if (notificationType.equals(NotificationType.ChatRoomMemberExit)) {//退出聊天室
                            if (isVerticalLive) {
                                // Exits lower the count only for vertical streams.
                                audienceCount--;
                                audienceNumView.setText(audienceCount + getString(R.string.live_audience_num));
                            }
                        }
                    }
                } else if (type.equals(MsgTypeEnum.custom)) {
                    // For custom messages, the sender extension is copied onto the ChatMessage by
                    // Utils.toJavaBean, and its returned object replaces the local reference.
                    CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                    if (customAttachment != null) {
                        if (message.getChatRoomMessageExtension().getSenderExtension() != null) {
                            chatMessage = (ChatMessage) Utils.toJavaBean(chatMessage, message.getChatRoomMessageExtension().getSenderExtension());
                        }
                        // Type 500 is a like: it plays the animation and shows a type 1300 line
                        // with the like text.
                        if (customAttachment.getType() == 500) {//点赞
                            showPageCount(500);
                            chatMessage.setMsgType(1300);
                            chatMessage.setContent(getString(R.string.live_like));
                            if (chatMessage != null) {
                                showDetailInfo(chatMessage);
                            }
                        } else if (customAttachment.getType() == 400) {
                            // Type 400 carries control/event pairs: 460 with 461 (online count) or
                            // 462 (ranking), 450 with 451 or 452, and 470 with 471 to 475 (goods).
                            ControlAttachment controlAttachment = (ControlAttachment) customAttachment;
                            if (controlAttachment.getControlType() == 460) {//观众礼物排行
                                if (controlAttachment.getEventType() == 461) {//在线人数
                                    controlAttachment.getExt();
                                    if (!StringUtils.checkNull(controlAttachment.getExt())) {
                                        // The ext must be a JSON object with an integer onLineNum,
                                        // e.g. {"onLineNum":57} shows 57 plus the count suffix. A
                                        // missing key throws and is caught below.
                                        JSONObject json = new JSONObject(controlAttachment.getExt());
                                        if (!isVerticalLive) {//横屏流通过心跳统计人数
                                            audienceCount = json.getInt("onLineNum");
                                            audienceNumView.setText(audienceCount + getString(R.string.live_audience_num));
                                        }
                                    }
                                }
                                if (controlAttachment.getEventType() == 462) {//礼物价值判定
                                    if (!StringUtils.checkNull(controlAttachment.getExt())) {
                                        Gson gson = new Gson();
                                        // Gson reads the ext as a JSON array of RoomInfo, and the
                                        // result replaces the whole ranking list.
                                        ArrayList<RoomInfo> rankList = gson.fromJson(controlAttachment.getExt(),
                                                new TypeToken<ArrayList<RoomInfo>>() {
                                                }.getType());
                                        rankingAdapter.setItemList(rankList);
                                    }
                                }
                            } else if (controlAttachment.getControlType() == 450) {
                                if (controlAttachment.getEventType() == 451) {//直播结束
                                    // Event 451 passes the session id to
                                    // presenter.onAudienceJoined.
                                    presenter.onAudienceJoined(sessionId);
                                } else if (controlAttachment.getEventType() == 452) {//主播被禁播
                                    // Event 452 shows a toast and leaves the room at once.
                                    ToastUtils.show("主播已经被禁播");
                                    exitRoom();
                                }
                            } else if (controlAttachment.getControlType() == 470) {//商品消息
                                // A fresh bean is made for every goods message but is filled only
                                // for events 474 and 475.
                                ShopCartGoodsInfoModel.ContentBean goodsBean = new ShopCartGoodsInfoModel.ContentBean();

                                if (controlAttachment.getEventType() == 471) {//商品上架
                                    Gson gson = new Gson();
                                    // The status is set to 471 so showGoodsCard takes the on-shelf
                                    // branch. The badge is bumped from playState, e.g. 3 becomes
                                    // "4". If the card is mid-exit, no card is shown for this
                                    // product.
                                    ShopCartGoodsInfoModel.ContentBean contentBean = gson.fromJson(controlAttachment.getExt(), ShopCartGoodsInfoModel.ContentBean.class);
                                    contentBean.setStatus(controlAttachment.getEventType());
                                    playState += 1;
                                    shopCartCountView.setText(playState + "");
                                    if (isGoodsCardEnabled)
                                        showGoodsCard(contentBean);
                                } else if (controlAttachment.getEventType() == 472) {//商品讲解
                                    Gson gson = new Gson();
                                    ShopCartGoodsInfoModel.ContentBean contentBean = gson.fromJson(controlAttachment.getExt(), ShopCartGoodsInfoModel.ContentBean.class);
                                    contentBean.setStatus(controlAttachment.getEventType());
                                    // Kept for taps on the explain card. The image comes from the
                                    // getStartTime value and the price from getOriginalPrice.
                                    explainGoodsBean = contentBean;

                                    explainGoodsLayout.setVisibility(View.VISIBLE);
                                    GlideApp.with(this)
                                            .load(contentBean.getStartTime())
                                            .into(explainGoodsPhotoView);
                                    explainGoodsPriceView.setText("￥" + priceFormat.format(contentBean.getOriginalPrice()));
                                } else if (controlAttachment.getEventType() == 473) {//商品讲解完成
                                    // Only hides the card; the bean from event 472 stays.
                                    explainGoodsLayout.setVisibility(View.GONE);
                                } else if (controlAttachment.getEventType() == 474) {//顾客购买商品
                                    // For events 474 and 475, the ext text becomes the banner text
                                    // and the status picks the banner branch. The dispatcher is
                                    // started on first use, then the bean is queued for code
                                    // 19000.
                                    goodsBean.setGoodsSpec(controlAttachment.getExt());
                                    goodsBean.setStatus(controlAttachment.getEventType());
                                    if (!goodsTimer.started) {
                                        goodsTimer.start();
                                    }
                                    goodsTimer.enqueue(goodsBean);
                                } else if (controlAttachment.getEventType() == 475) {//顾客购买商品完成
                                    goodsBean.setGoodsSpec(controlAttachment.getExt());
                                    goodsBean.setStatus(controlAttachment.getEventType());
                                    if (!goodsTimer.started) {
                                        goodsTimer.start();
                                    }
                                    goodsTimer.enqueue(goodsBean);
                                }
                            }
                        }
                    }
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void showDetailInfo(ChatMessage chatMessage) {
        // Chat lines go through refreshTimer rather than straight into the list. After onDestroy
        // nulls it, new lines are dropped.
        if (chatMessage != null) {//所有收到的文本消息在屏幕下方显示
            if (refreshTimer != null)
                refreshTimer.enqueue(chatMessage);
        }
    }
    //endregion

    @Override
    public void showPageCount(int type) {
        // The type argument is ignored; every call plays one like animation.
        playPraiseAnimation(praiseView);
    }

    /**
     * Appends a line on the UI thread. When the list exceeds 300 items, removeItem(0, 200) trims
     * from the head first. Errors are printed, not rethrown.
     */
    public void appendChatMessage(ChatMessage message) {
        try {

            if (chatAdapter.getList().size() > 300) {
                chatAdapter.removeItem(0, 200);
            }
            // Example: the list ends [text, "A entered"] and "B entered" arrives; the result is
            // [text, "B entered"]. After a text line, the entry line is appended instead.
            if (chatAdapter.getItemCount() > 0 && message.getMsgType() == 1500) {//之前有数据&&聊天室进入消息
                if (chatAdapter.getList().get(chatAdapter.getList().size() - 1).getMsgType() == 1500) {//之前最后一条也是聊天室进入消息,覆盖掉最后一条消息
                    chatAdapter.replace(message, chatAdapter.getList().size() - 1);
                } else {//上一条不是聊天室进入消息，
                    chatAdapter.appendToList(message);
                }
            } else {
                chatAdapter.appendToList(message);
            }

            // Scrolls toward the end so the newest line is visible.
            chatMsgView.smoothScrollToPosition(chatAdapter.getItemCount());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showMessageList(List<RoomInfo> list) {
        // Replaces the ranking rows. The cast requires the presenter to pass an ArrayList.
        rankingAdapter.setItemList((ArrayList) list);
    }

    @Override
    public void showFinishInfo(FinishLiveInfoModel finishLiveInfoModel) {//直播数据结束页
        // Opens the end-of-live page with the summary model, then leaves this room.
        Intent intent = new Intent(this, LivingEndActivity.class);
        intent.putExtra(getString(R.string.intent_to_living_end), finishLiveInfoModel);
        startActivity(intent);
        exitRoom();
    }

    Observer<ChatRoomStatusChangeData> roomStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        // Forwards every chat-room online-status change to the presenter, skipping it when there
        // is no presenter.
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            handleRoomStatus(chatRoomStatusChangeData);
        }

        public void handleRoomStatus(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            if (presenter != null) {
                presenter.onChatRoomStatusChanged(chatRoomStatusChangeData);
            }
        }
    };

    /**
     * Registers or removes the room-status observer through the same NIM observer service as the
     * message observer.
     */
    public void observeRoomStatus(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(roomStatusObserver, register);
    }

    Observer<StatusCode> loginStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            handleLoginStatus(statusCode);
        }

        // LOGINED restores the flag. A status for which wontAutoLogin is true clears it and calls
        // the presenter's onRoomLeft for this room and onCountUpdated(1000). Any other status
        // leaves the flag as it is.
        public void handleLoginStatus(StatusCode code) {
            if (code == StatusCode.LOGINED) {
                isLoggedIn = true;
            } else if (code.wontAutoLogin()) {
                isLoggedIn = false;
                if (presenter != null) {
                    presenter.onRoomLeft(roomId);
                    presenter.onCountUpdated(1000);
                }
            }
        }
    };

    /**
     * Login status is watched through the auth observer, not the chat-room observer.
     */
    public void observeLoginStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(loginStatusObserver, register);
    }

    @Override
    public void showGoodsList(ShopCartGoodsInfoModel goodsList) {
        // The list's sortOrder is shown on the badge and stored in playState, so later 471 events
        // count up from it, e.g. 5 then one 471 gives 6.
        shopCartCountView.setText(goodsList.getSortOrder() + "");
        playState = goodsList.getSortOrder();
    }

    @Override
    public void showGoodsDetail(ShopCartGoodsInfoModel.ContentBean goodsBean) {
        // Same display as event 472, for a bean delivered by the presenter; the status field is
        // not set here.
        explainGoodsBean = goodsBean;
        explainGoodsLayout.setVisibility(View.VISIBLE);
        explainGoodsPriceView.setText("￥" + priceFormat.format(goodsBean.getOriginalPrice()));
        GlideApp.with(this)
                .load(goodsBean.getStartTime())
                .into(explainGoodsPhotoView);
    }

    /**
     * Opens the cart. The dialog is built once, with the space left above the video in dp, e.g. a
     * 640 dp screen gives 640 − 240 = 400, and the session id. Later calls reuse it.
     */
    public void initPlayer() {
        try {
            if (shopCartDialog == null) {
                int dialogDataSize = Utils.px2dip(this, DeviceUtils.getScreenHeight(this)) - shopCartHeightDp;

                Bundle args = new Bundle();
                args.putInt(getString(R.string.bundle_shopping_cart_data), dialogDataSize);
                args.putString(getString(R.string.bundle_shopping_cart_roomId), sessionId);
                shopCartDialog = (ShoppingCartDialog) ShoppingCartDialog.newInstance(ShoppingCartDialog.class, args);
                shopCartDialog.setCartListener(new ShoppingCartDialog.ShoppingCartListener() {
                    @Override
                    public void onCartDismissed() {//购物车消失时，同时视频框也恢复成全屏
                        // Dismissing the cart returns the video to full width and height, undoing
                        // the shrink at the end of initPlayer.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        videoView.setLayoutParams(params);
                    }

                    @Override
                    public void onGoodsClicked(ShopCartGoodsInfoModel.ContentBean goods) {
                        // A null product is ignored. Otherwise it follows the same
                        // permission-then-dispatch flow as the goods cards.
                        if (goods != null) {
                            requestOverlayPermission(new OverlayPermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    playerTracker = new FloatLiveWindow(WatchLiveProtActivity.this, roomInfo, true);
                                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveProtActivity.this, goods);
                                    sendPurchaseNotice();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveProtActivity.this, goods);
                                    sendPurchaseNotice();
                                }
                            });
                        }
                    }

                    @Override
                    public void onGoodsDeleted(ShopCartGoodsInfoModel.ContentBean goods) {
                        // Stores the product name on roomInfo and opens a playback screen chosen
                        // by playbackOrientation: "1" opens the portrait screen, anything else the
                        // landscape one. The room and the product are passed as extras.
                        roomInfo.setGoodsName(goods.getGoodsName());
                        Intent intent;
                        if (roomInfo.getPlaybackOrientation().equals("1")) {
                            intent = new Intent(WatchLiveProtActivity.this, PlayVdeoProtActivity.class);
                        } else {
                            intent = new Intent(WatchLiveProtActivity.this, PlayVideoLandActivity.class);
                        }
                        intent.putExtra(getString(R.string.intent_to_room), roomInfo);
                        intent.putExtra(getString(R.string.intent_to_goods), goods);
                        startActivity(intent);
                    }

                    @Override
                    public void onGoodsCountChanged(String goodsCount) {
                        // The dialog supplies the badge text directly, without touching playState.
                        shopCartCountView.setText(goodsCount);
                    }
                });
            }

            // A dialog already added to the fragment manager is shown again through its Dialog;
            // otherwise it is shown with the cart tag.
            if (shopCartDialog.isAdded()) {
                shopCartDialog.getDialog().show();
            } else {
                shopCartDialog.show(getSupportFragmentManager(), getString(R.string.dialog_tag_shop_cart));
            }

            // While the cart is open, the video is 240 dp tall and 136 dp wide, centered
            // horizontally. onCartDismissed undoes this.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.height = Utils.dip2px(this, shopCartHeightDp);
            params.width = Utils.dip2px(this, 136.0F);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            videoView.setLayoutParams(params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //region UI
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so the branches below may touch views. Code 2 leaves the
            // room, 1100 carries a ChatMessage, and 19000 carries a goods bean.
            if (msg == null) return;

            if (msg.what == 2) {
                exitRoom();
            } else if (msg.what == 1100) {
                ChatMessage message = (ChatMessage) msg.obj;
                appendChatMessage(message);
            } else if (msg.what == 19000) {
                showGoodsCard((ShopCartGoodsInfoModel.ContentBean) msg.obj);
            }
        }
    };

    /**
     * Picks the overlay by status: 471 shows the on-shelf card, 474 the "buying" banner, and 475
     * the "bought" banner. Other statuses do nothing.
     */
    private void showGoodsCard(ShopCartGoodsInfoModel.ContentBean goodsBean) {
        if (goodsBean.getStatus() == 471) {
            addGoodsBean = goodsBean;
            // The card title uses the goodsSpec field, the price uses getOriginalPrice formatted
            // to two decimals, and the image uses the getStartTime value.
            addGoodsNameView.setText(goodsBean.getGoodsSpec());
            addGoodsPriceView.setText("￥" + priceFormat.format(goodsBean.getOriginalPrice()));
            GlideApp.with(this)
                    .load(goodsBean.getStartTime())
                    .into(addGoodsPhotoView);
            if (addGoodsCardInAnim == null) {
                // The entry animation grows the card from 0 to full size over 1000 ms, pivoting at
                // its left-bottom corner. It is created once and reused.
                addGoodsCardInAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                addGoodsCardInAnim.setDuration(1000);
                addGoodsCardInAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (addGoodsCardOutAnim == null) {
                            // The exit animation waits 5000 ms after the entry ends, then shrinks
                            // to the same corner over 1000 ms and hides the card, so a card stays
                            // up about 7 s.
                            addGoodsCardOutAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                            addGoodsCardOutAnim.setDuration(1000);
                            addGoodsCardOutAnim.setStartOffset(5000);
                            addGoodsCardOutAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Blocks new on-shelf cards while the exit is running, so a
                                    // new card is not cut off by the old animation.
                                    isGoodsCardEnabled = false;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    addGoodsCardLayout.setVisibility(View.GONE);
                                    isGoodsCardEnabled = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        addGoodsCardLayout.startAnimation(addGoodsCardOutAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            // The card is made visible before the animation starts so the scale-in is drawn.
            addGoodsCardLayout.setVisibility(View.VISIBLE);
            addGoodsCardLayout.startAnimation(addGoodsCardInAnim);

        } else if (goodsBean.getStatus() == 474) {//顾客正在购买商品
            customerBuyingView.setText(goodsBean.getGoodsSpec());
            // The banner text is the ext string from event 474, passed to slideInView with 2000
            // and the goods dispatcher.
            slideInView(customerBuyingView, 2000, goodsTimer);

        } else if (goodsBean.getStatus() == 475) {//顾客购买商品完成
            // Same as the 474 banner, but in the purchase-complete view.
            buyGoodsSuccessView.setText(goodsBean.getGoodsSpec());
            slideInView(buyGoodsSuccessView, 2000, goodsTimer);
        }
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.rl_second_content) {
                if (isKeyboardShown) {//输入法被打开则关闭输入法
                    KeyBoardUtils.hideKeyboard(WatchLiveProtActivity.this, chatInputView);
                } else {
                    // First tap: sends a type 500 attachment with no payload through
                    // presenter.onCustomMessageReceived, calls onAudienceLeft with the session,
                    // and sets isLoading. While isLoading is true, taps only play the local
                    // animation.
                    if (!isLoading) {//防刷，一次只能点赞一次
                        CustomAttachment customAttachment = new CustomAttachment(500) {//点击屏幕点赞
                            @Override
                            protected void decodeData(JSONObject object) {

                            }

                            @Override
                            protected JSONObject encodeData() {
                                return null;
                            }
                        };
                        presenter.onCustomMessageReceived(roomId, customAttachment);
                        presenter.onAudienceLeft(sessionId);
                        isLoading = true;
                    } else {
                        playPraiseAnimation(praiseView);
                    }
                }
            }
            return false;
        }
    };

    //endregion UI
}
