/*
 * Plays a live stream for a viewer and overlays the host header, audience count and ranking, chat,
 * likes and goods prompts, laying them out differently in portrait and landscape. Room data comes
 * from the launching intent in onCreate, which fills streamUrl, sessionId and roomId before the
 * superclass onCreate runs. NIM chat-room messages reach handleChatRoomMessage, which turns text,
 * member-entry and custom control messages into ChatMessage objects or goods beans. These are
 * queued on two MessageDispatcher timers that post to uiHandler, and uiHandler renders them with
 * showChatMessage or showAddGoodsCard. Observers are registered in setListeners and removed in
 * onDestroy. The timers are made ready in onResume, made not ready in onStop and stopped in
 * onDestroy.
 */
package com.synono.bizlive.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.synono.bizlive.session.UserSession;
import com.synono.bizlive.utils.CommonUtils;
import com.synono.bizlive.utils.MessageDispatcher;
import com.synono.bizlive.im.module.ControlAttachment;
import com.synono.bizlive.im.module.CustomAttachment;
import com.synono.bizlive.model.ChatMessage;
import com.synono.bizlive.model.FinishLiveInfoModel;
import com.synono.bizlive.model.RoomInfo;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;
import com.synono.bizlive.video.PlayVdeoProtActivity;
import com.synono.bizlive.video.PlayVideoLandActivity;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.limlee.hipraiseanimationlib.HiPraiseAnimationView;

/**
 * One onClick serves every view registered in setListeners and dispatches on the view id, so a new
 * button needs both a registration and a branch there.
 */
public class WatchLiveLandActivity extends LiveRoomActivity implements View.OnClickListener {

    /**
     * Compared with getRequestedOrientation() in the keyboard listener; 1 is the value of
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so both checks mean "portrait was requested".
     */
    protected static final int ORIENTATION_PORTRAIT = 1;

    /**
     * Handler message code; uiHandler calls exitRoom when it receives it, next to the codes 1100
     * (chat) and 19000 (goods prompts).
     */
    protected static final int MSG_EXIT = 2;

    protected TextView hostNameText;
    protected TextView hostIdText;
    protected RelativeLayout hostNameLayout;
    protected RelativeLayout hostInfoLayout;
    protected TextView audienceNumText;
    protected RecyclerView audienceRecycler;
    protected ImageButton closeButton;
    protected RecyclerView chatRecycler;
    protected EditText chatInput;
    protected ImageButton sendButton;
    protected RelativeLayout chatInputLayout;
    protected TextView openMsgInputText;
    protected LinearLayout menuLayout;
    protected RelativeLayout contentLayout;
    protected RelativeLayout chatAndMenuLayout;
    protected RelativeLayout liveTopLayout;
    protected ImageView switchToLandImage;
    protected ImageView switchToPortImage;

    protected RelativeLayout videoViewLayout;
    protected ImageView openMsgInputLandImage;

    protected AudienceRankAdapter audienceAdapter;
    protected LiveChatMsgAdapter chatAdapter;

    /**
     * Queues ChatMessage objects and delivers them to uiHandler under code 1100, paced by
     * intervalMillis. It is created in onCreate and set to null in onDestroy, which is why callers
     * check it for null.
     */
    protected MessageDispatcher chatMsgTimer = null;

    /**
     * Spacing in milliseconds passed to chatMsgTimer, so queued chat lines appear roughly one per
     * second.
     */
    protected final long intervalMillis = 1000;//时间间隔
    protected RoomInfoModel roomInfo;
    protected ImageView hostAvatarImage;
    /**
     * Starts true and is cleared only in onResume, so handleChatRoomMessage drops every message
     * that arrives before the first resume or after onPause or onStop, instead of queuing it.
     */
    protected boolean isPaused = true;//是否退出直播间

    /**
     * True when the room's recorded flag is the string "1". It decides how audienceCount is kept:
     * recorded rooms count member exits down, and live rooms take the server's online number from
     * control event 461.
     */
    protected boolean isRecordedLive = false;//是否录播

    /**
     * Seeded from the room's audience number. Each member-entry notification from another account
     * adds 1, and each exit subtracts 1 in recorded rooms only. Event 461 replaces it outright in
     * live rooms.
     */
    protected int audienceCount = 0;

    protected boolean isKeyboardShown = false;
    /**
     * Holds the height reported by the last keyboard-hidden event. On the next show event the
     * input margin becomes the new reported height minus this value, e.g. 900 after a hidden
     * report of 100 gives an 800 px bottom margin. It starts at 0, so the first show uses the full
     * reported height.
     */
    protected int keyboardHeight;
    /**
     * Gates the goods request made when video rendering starts. It is set back to true on room
     * entry or LOGINED, and false once the login status will not recover by itself.
     */
    protected boolean isLoggedIn = true;

    protected HiPraiseAnimationView praiseView;
    protected TextView shopCartCountText;
    protected ShoppingCartDialog shopCartDialog;
    /**
     * Subtracted from the screen height in dp to size the cart dialog in portrait.
     */
    private int shopCartOffsetDp = 240;
    private boolean isInitialized = false;
    /**
     * Carries goods beans with status 474 or 475 to showAddGoodsCard under code 19000. It is
     * started lazily by the first such event, not when the video starts.
     */
    protected MessageDispatcher goodsTimer = null;
    /**
     * Formats every price shown with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * False from the start of the add-goods card's show animation until its hide animation ends. A
     * 471 event arriving in that window still bumps the cart count but shows no card.
     */
    private boolean canShowGoodsCard = true;
    private RelativeLayout showMsgLayout;
    private TextView customerBuyingText;

    private RelativeLayout addGoodsCardLayout;
    private RoundedImageView addGoodsPhoto;
    private TextView addGoodsNameText;
    private TextView addGoodsPriceText;

    private RelativeLayout explainGoodsLayout;
    private RoundedImageView explainGoodsPhoto;
    private TextView explainGoodsPriceText;
    private TextView buyGoodsSuccessText;

    private ScaleAnimation addGoodsCardShowAnim;
    private ScaleAnimation addGoodsCardHideAnim;
    /**
     * The last goods bean shown on the add-goods card; tapping the card dispatches this bean.
     */
    private ShopCartGoodsInfoModel.ContentBean addGoodsBean;
    /**
     * The bean currently being explained, set by event 472 or by showGoodsDetail, and dispatched
     * when the explain layout is tapped.
     */
    private ShopCartGoodsInfoModel.ContentBean explainGoodsBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获取传过来的房间信息
        roomInfo = getIntent().getExtras().getParcelable(getString(R.string.intent_to_room));
        // The room fields are read only when the extra parcel is present; otherwise exitRoom is
        // called, and the rest of onCreate still runs.
        if (roomInfo != null) {
            streamUrl = roomInfo.getStreamUrl();
            // Only the exact string "1" marks a recorded room; any other value counts as live.
            isRecordedLive = roomInfo.getIsRecorded().equals("1");
            sessionId = roomInfo.getSessionId();
            roomId = roomInfo.getRoomId();
            audienceCount = new Integer(roomInfo.getAudienceNum());
        } else {
            exitRoom();
        }


        // Runs after the room fields above are assigned, so the superclass sees streamUrl,
        // sessionId and roomId already set.
        super.onCreate(savedInstanceState);


        // Fullscreen status bar mode is applied before the layout is inflated.
        StatusBarUtils.statusBarFullScreen(this, true);
        setContentView(R.layout.activity_watch_live_land);
        // 初始化聊天消息定时发射器
        chatMsgTimer = new MessageDispatcher(uiHandler, true, 1100, intervalMillis);
        // Uses message code 19000 so uiHandler routes its items to showAddGoodsCard, while the
        // chat timer's code 1100 routes to showChatMessage.
        goodsTimer = new MessageDispatcher(uiHandler, 19000);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Finds the header views first, because initPlayer, called partway through, writes to
        // them.
        hostAvatarImage = findViewById(R.id.iv_live_host_avatar);
        hostNameText = findViewById(R.id.tv_live_host_name);
        hostIdText = findViewById(R.id.tv_host_id);
        hostNameLayout = findViewById(R.id.rl_host_name);
        hostInfoLayout = findViewById(R.id.rl_live_host_info);   //直播间头部主播主页
        audienceNumText = findViewById(R.id.tv_shwo_audience_num);   //直播间头部观众数量
        audienceRecycler = findViewById(R.id.rcv_audience_ranking);   //直播间头部观众排行
        closeButton = findViewById(R.id.btn_live_close);   //关闭页面


        chatInput = findViewById(R.id.et_input_live_chat_msg);//聊天输入框，sendButton为输入框内的发送按钮
        sendButton = findViewById(R.id.btn_send_live_chat_msg);
        chatInputLayout = findViewById(R.id.rl_live_chat_input);//输入框布局，软键盘出现时显示
        openMsgInputText = findViewById(R.id.btn_open_msg_input);//portrait中打开聊天对话框,软键盘
        menuLayout = findViewById(R.id.ll_memu);//底部菜单
        chatAndMenuLayout = findViewById(R.id.ll_live_chat_and_menu);//聊天与菜单布局
        liveTopLayout = findViewById(R.id.rl_live_top);//头部布局
        videoViewLayout = findViewById(R.id.rl_pl_video_view);//视频播放窗口
        switchToLandImage = findViewById(R.id.btn_switch_to_land);//切换横屏按钮
        switchToPortImage = findViewById(R.id.btn_switch_to_port);//切换竖屏按钮
        chatRecycler = findViewById(R.id.rcv_live_show_chatmsg);//聊天消息列表
        openMsgInputLandImage = findViewById(R.id.btn_open_msg_input_land);//landscape中打开聊天对话框
        praiseView = findViewById(R.id.view_praise);//点赞动画

        // Must follow the lookups above: it sets text and backgrounds on the header views and
        // attaches adapters to audienceRecycler and chatRecycler. The goods views found below are
        // not used by it.
        initPlayer();

        shopCartCountText = findViewById(R.id.tv_shop_cart);//购物车
        showMsgLayout = findViewById(R.id.rl_show_msg);//消息显示区域
        addGoodsCardLayout = findViewById(R.id.rl_add_goods_card);//添加宝贝时的弹出卡片
        addGoodsPhoto = findViewById(R.id.iv_add_goods_photo);//添加宝贝卡片中的宝贝图片
        addGoodsNameText = findViewById(R.id.tv_add_goods_name);//添加宝贝卡片中的宝贝描述
        addGoodsPriceText = findViewById(R.id.tv_add_goods_price);//添加宝贝卡片中的宝贝价格

        explainGoodsLayout = findViewById(R.id.rl_explain_goods);//正在讲解的宝贝
        explainGoodsPhoto = findViewById(R.id.iv_expalin_goods_photo);//正在讲解的宝贝图片
        explainGoodsPriceText = findViewById(R.id.tv_expalin_goods_time_or_price);//正在讲解的宝贝价格
        buyGoodsSuccessText = findViewById(R.id.tv_bug_goods_suc);//购买宝贝成功提示
        customerBuyingText = findViewById(R.id.tv_customer_buying);//观众动态提示
    }


    /**
     * Fills the header from roomInfo and wires both lists. It applies the portrait backgrounds as
     * the starting state; onConfigurationChanged swaps them later.
     */
    protected void initPlayer() {
        hostInfoLayout.setBackgroundResource(R.drawable.shape_live_host_info_bg_port);   //直播间头部主播主页portrait中
        audienceNumText.setBackgroundResource(R.drawable.shape_live_host_info_bg_port);  //直播间头部右侧观众数量portrait中
        openMsgInputText.setBackgroundResource(R.drawable.shape_live_open_msg_input_bg_port);    //布局为portrait时，打开聊天对话框portrait中

        hostNameText.setText(roomInfo.getHostName());
        // Loads the host avatar circle-cropped, with the default user image both while loading and
        // on failure.
        GlideApp
                .with(this)
                .load(roomInfo.getHostAvatar())
                .error(R.mipmap.live_def_user)
                .placeholder(R.mipmap.live_def_user)
                .circleCrop()
                .into(hostAvatarImage);
        // The header shows "ID " followed by the host id from the room data.
        hostIdText.setText("ID " + roomInfo.getHostId());
        //观众数量
        audienceNumText.setText(roomInfo.getAudienceNum() + getString(R.string.live_audience_num));

        // The audience ranking scrolls horizontally. Its adapter is later filled by
        // showMessageList or by control event 462.
        LinearLayoutManager audienceLayoutManager = new LinearLayoutManager(this);
        audienceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audienceAdapter = new AudienceRankAdapter(this);
        audienceRecycler.setLayoutManager(audienceLayoutManager);
        audienceRecycler.setAdapter(audienceAdapter);

        chatAdapter = new LiveChatMsgAdapter(this);
        chatRecycler.setLayoutManager(new LinearLayoutManager(this));
        chatRecycler.setAdapter(chatAdapter);
        // The chat list shares the touch listener, but that listener acts only on the
        // rl_second_content id. On the chat list it does nothing and returns false, so scrolling
        // is unaffected.
        chatRecycler.setOnTouchListener(chatTouchListener);


    }

    /**
     * Runs on every MotionEvent, not only taps, and always returns false so the touched view still
     * gets the event. With the keyboard up, a touch hides it. Otherwise the first touch sends a
     * like once, and every later touch only plays the local animation.
     */
    View.OnTouchListener chatTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 点击空白区域
            if (v.getId() == R.id.rl_second_content) {
                // 如果软键盘出现，点击空白隐藏软键盘，但不触发点赞
                if (isKeyboardShown) {
                    KeyBoardUtils.hideKeyboard(WatchLiveLandActivity.this, chatInput);
                } else {
                    // 否则首次发送点赞消息，之后只播放点赞动画
                    if (!isLoading) {
                        // A type-500 attachment, the same type handleChatRoomMessage treats as a
                        // like. It has no payload of its own: decodeData is empty and encodeData
                        // returns null.
                        CustomAttachment customAttachment = new CustomAttachment(500) {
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

                        // Set after the single send, so from then on touches take the animation
                        // branch; nothing in this class clears it again.
                        isLoading = true;
                    } else {
                        playPraiseAnimation(praiseView);
                    }
                }
            }
            return false;
        }
    };

    @Override
    protected void setListeners() {
        super.setListeners();

        closeButton.setOnClickListener(this);
        openMsgInputText.setOnClickListener(this);
        switchToLandImage.setOnClickListener(this);
        switchToPortImage.setOnClickListener(this);
        openMsgInputLandImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // secondContent, from the superclass, is the view whose id the touch listener checks, so
        // likes are triggered from this area.
        secondContent.setOnTouchListener(chatTouchListener);

        // The keyboard callback moves the input box and message area; see keyboardListener.
        CommonUtils.addKeyboardListener(this, keyboardListener);

        presenter.onHostStateChanged(sessionId);

        //注册观察者
        observeChatMessages(true);
        // The three NIM observers are registered here and removed in onDestroy with the same
        // instances, which removal needs.
        observeRoomOnlineStatus(true);
        observeLoginStatus(true);
        shopCartCountText.setOnClickListener(this);
        addGoodsCardLayout.setOnClickListener(this);
        explainGoodsLayout.setOnClickListener(this);
    }

    /**
     * Repositions the input box and message area when the keyboard appears or hides. The casts
     * assume both views sit in a RelativeLayout; any exception is printed and the layout is left
     * unchanged.
     */
    CommonUtils.KeyboardListener keyboardListener = new CommonUtils.KeyboardListener() {
        @Override
        public void onKeyboardChanged(int keyboardHeight, boolean isShown) {
            try {
                RelativeLayout.LayoutParams inputLayoutParams
                        = (RelativeLayout.LayoutParams) chatInputLayout.getLayoutParams();
                RelativeLayout.LayoutParams slidingRelativeParams
                        = (RelativeLayout.LayoutParams) showMsgLayout.getLayoutParams();

                // 键盘显示时，输入框上移
                if (isShown) {
                    isKeyboardShown = true;
                    // The qualified field is needed because the parameter has the same name; the
                    // field holds the height from the last hide event.
                    inputLayoutParams.bottomMargin = keyboardHeight - WatchLiveLandActivity.this.keyboardHeight;
                    chatInputLayout.setLayoutParams(inputLayoutParams);

                    // 显示输入面板，聊天列表移到输入框上方
                    slidingRelativeParams.bottomMargin = inputLayoutParams.bottomMargin + inputLayoutParams.height + 8;
                    // Only portrait shows the open-input text button, so only portrait hides it
                    // while typing.
                    if (getRequestedOrientation() == ORIENTATION_PORTRAIT) {
                        openMsgInputText.setVisibility(View.INVISIBLE);
                    }

                    slidingRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    showMsgLayout.setLayoutParams(slidingRelativeParams);

                    chatInputLayout.setVisibility(View.VISIBLE);
                    // The header is hidden while typing and shown again when the keyboard hides.
                    liveTopLayout.setVisibility(View.GONE);

                } else {
                    isKeyboardShown = false;
                    // The height reported with the hide event is kept as the offset for the next
                    // show event.
                    WatchLiveLandActivity.this.keyboardHeight = keyboardHeight;
                    inputLayoutParams.bottomMargin = 0;
                    chatInputLayout.setLayoutParams(inputLayoutParams);

                    // 如果为portrait，恢复显示输入按钮
                    if (getRequestedOrientation() == ORIENTATION_PORTRAIT) {
                        openMsgInputText.setVisibility(View.VISIBLE);
                    }
                    slidingRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // Hidden-keyboard position of the message area, 48 dp above the bottom;
                    // onConfigurationChanged uses the same value in both orientations.
                    slidingRelativeParams.bottomMargin = Utils.dip2px(WatchLiveLandActivity.this, 48);
                    showMsgLayout.setLayoutParams(slidingRelativeParams);

                    chatInputLayout.setVisibility(View.GONE);
                    liveTopLayout.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 1100: 聊天消息，19000: 宝贝提示消息
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Bound to the main looper, so items from both timers are rendered on the UI thread.
            // Codes other than the three below are ignored.
            if (msg != null) {
                if (msg.what == MSG_EXIT) {
                    exitRoom();
                } else if (msg.what == 1100) {
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    showChatMessage(chatMessage);
                } else if (msg.what == 19000) {
                    // Only 474 and 475 beans pass through the goods timer; 471 beans reach
                    // showAddGoodsCard directly from handleChatRoomMessage.
                    ShopCartGoodsInfoModel.ContentBean contentBean = (ShopCartGoodsInfoModel.ContentBean) msg.obj;
                    showAddGoodsCard(contentBean);
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the flag re-enables handleChatRoomMessage; the timers are made ready again, and
        // the praise view started, to match onStop.
        isPaused = false;
        if (chatMsgTimer != null) {
            chatMsgTimer.setReady(true);
        }
        if (goodsTimer != null) {
            goodsTimer.setReady(true);
        }
        praiseView.start();

        // Each resume asks the presenter for page 1 with sessionId and calls onLiveFinished with
        // it.
        presenter.onRankPageLoaded(sessionId, 1);
        presenter.onLiveFinished(sessionId);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Messages are dropped from here on even though the timers stay ready until onStop.
        isPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
        // Makes both timers not ready until the next onResume; the praise view is stopped to match
        // its start in onResume.
        if (chatMsgTimer != null) {
            chatMsgTimer.setReady(false);
        }
        if (goodsTimer != null) {
            goodsTimer.setReady(false);
        }
        praiseView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending timer messages are removed and the handler is set to null before the timers are
        // stopped.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (chatMsgTimer != null) {
            // After stop, the fields are set to null, so showDetailInfo and the lifecycle methods
            // skip them through their null checks.
            chatMsgTimer.stop();
            chatMsgTimer = null;
        }

        if (goodsTimer != null) {
            goodsTimer.stop();
            goodsTimer = null;
        }

        //销毁聊天室观察者
        observeChatMessages(false);
        observeRoomOnlineStatus(false);
        observeLoginStatus(false);

        // Frees Glide's in-memory image cache as the screen closes.
        GlideApp.get(this).clearMemory();
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_live_close) {     //关闭直播间
            exitRoom();
        } else if (id == R.id.btn_open_msg_input) {
            // Focusing chatInput with the keyboard triggers keyboardListener, which shows the
            // input layout; portrait and landscape buttons act the same.
            KeyBoardUtils.openEditTextKeyBoard(chatInput);
        } else if (id == R.id.btn_open_msg_input_land) {
            KeyBoardUtils.openEditTextKeyBoard(chatInput);
        } else if (id == R.id.btn_switch_to_land) {    //切换横屏按钮，不做处理
        } else if (id == R.id.btn_switch_to_port) {    //切换屏幕方向
            toggleScreenOrientation();
        } else if (id == R.id.btn_send_live_chat_msg) {
            // The untrimmed text is sent, but only when StringUtils.checkNull reports the trimmed
            // text as not empty. The box is cleared in both cases.
            String msg = chatInput.getText().toString();

            if (!StringUtils.checkNull(msg.trim())) {
                presenter.onMessageSent(roomId, msg);
            }
            chatInput.setText("");

        } else if (id == R.id.view_praise) {                //点赞动画
            playPraiseAnimation(praiseView);
        } else if (id == R.id.tv_shop_cart) {    //购物车
            showShopCartDialog();
        } else if (id == R.id.rl_add_goods_card) {             //点击添加宝贝卡片
            // Both outcomes dispatch the goods click and send a purchase notice. Only a granted
            // overlay permission also creates a FloatLiveWindow held in playerTracker.
            requestOverlayPermission(new OverlayPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    playerTracker = new FloatLiveWindow(WatchLiveLandActivity.this, roomInfo, true);
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveLandActivity.this, addGoodsBean);
                    sendPurchaseNotice();
                }

                @Override
                public void onPermissionDenied() {
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveLandActivity.this, addGoodsBean);
                    sendPurchaseNotice();
                }
            });
        } else if (id == R.id.rl_explain_goods) {               //点击正在讲解的宝贝
            // Same flow as the add-goods card, but with the bean from the explain layout.
            requestOverlayPermission(new OverlayPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    playerTracker = new FloatLiveWindow(WatchLiveLandActivity.this, roomInfo, true);
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveLandActivity.this, explainGoodsBean);
                    sendPurchaseNotice();
                }

                @Override
                public void onPermissionDenied() {
                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveLandActivity.this, explainGoodsBean);
                    sendPurchaseNotice();
                }
            });
        }
    }

    /**
     * 切换竖直屏
     */
    protected void toggleScreenOrientation() {
        // Any requested orientation other than portrait, unspecified included, switches to
        // portrait; only an explicit portrait request switches to landscape.
        if (getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }



    /**
     * Re-lays out the screen for the new orientation. Both branches put the message area 48 dp
     * above the bottom, and layout exceptions are printed and ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);


        try {
            RelativeLayout.LayoutParams chatLayoutParams
                    = (RelativeLayout.LayoutParams) chatRecycler.getLayoutParams();
            RelativeLayout.LayoutParams slidingRelativeParams
                    = (RelativeLayout.LayoutParams) showMsgLayout.getLayoutParams();

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // portrait
                RelativeLayout.LayoutParams videoViewLayoutParams
                        = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(WatchLiveLandActivity.this, 218));
                videoViewLayoutParams.setMargins(0, Utils.dip2px(WatchLiveLandActivity.this, 110), 0, 0);
                videoViewLayout.setLayoutParams(videoViewLayoutParams);

                menuLayout.setVisibility(View.GONE);
                switchToLandImage.setVisibility(View.VISIBLE);
                openMsgInputText.setVisibility(View.VISIBLE);
                chatLayoutParams.width = Utils.dip2px(WatchLiveLandActivity.this, 240);
                chatLayoutParams.height = Utils.dip2px(WatchLiveLandActivity.this, 130);
                chatRecycler.setLayoutParams(chatLayoutParams);

                slidingRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                slidingRelativeParams.bottomMargin = Utils.dip2px(WatchLiveLandActivity.this, 48);
                showMsgLayout.setLayoutParams(slidingRelativeParams);

                hostInfoLayout.setBackgroundResource(R.drawable.shape_live_host_info_bg_port);
                audienceNumText.setBackgroundResource(R.drawable.shape_live_host_info_bg_port);
                openMsgInputText.setBackgroundResource(R.drawable.shape_live_open_msg_input_bg_port);
            } else {
                // Landscape makes the video fill the parent, shows the menu, hides the landscape
                // switch and input text, and sizes the chat list to 300 by 100 dp.
                RelativeLayout.LayoutParams videoViewLayoutParams
                        = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                videoViewLayout.setLayoutParams(videoViewLayoutParams);

                menuLayout.setVisibility(View.VISIBLE);
                switchToLandImage.setVisibility(View.GONE);
                openMsgInputText.setVisibility(View.GONE);
                chatLayoutParams.width = Utils.dip2px(WatchLiveLandActivity.this, 300);
                chatLayoutParams.height = Utils.dip2px(WatchLiveLandActivity.this, 100);
                chatRecycler.setLayoutParams(chatLayoutParams);

                slidingRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                slidingRelativeParams.bottomMargin = Utils.dip2px(WatchLiveLandActivity.this, 48);
                showMsgLayout.setLayoutParams(slidingRelativeParams);

                // Landscape uses the non-port backgrounds for the header, audience count and input
                // text.
                hostInfoLayout.setBackgroundResource(R.drawable.shape_live_host_info_bg);
                audienceNumText.setBackgroundResource(R.drawable.shape_live_host_info_bg);
                openMsgInputText.setBackgroundResource(R.drawable.shape_live_open_msg_input_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * On this info code the chat timer starts releasing queued lines. Goods are requested only
     * while isLoggedIn is true, so a lost login skips the request.
     */
    @Override
    void onPlayerInfo(PLMediaPlayer mediaPlayer, int what, int extra) {
        // 3: 视频开始渲染
        if (3 == what) {
            //开启聊天定时器
            chatMsgTimer.start();
            if (isLoggedIn) {
                presenter.onGoodsRequested(roomId);
            }


        }
    }

    @Override
    public void showEnterResult(EnterChatRoomResultData result) {
        // Entering the room counts as logged in for the goods request in onPlayerInfo.
        isLoggedIn = true;
    }

    /**
     * 监听聊天室中的消息
     */
    Observer<List<ChatRoomMessage>> chatMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            handleMessages(messages);
        }

        // Handles messages one by one in list order; a null list is ignored.
        public void handleMessages(List<ChatRoomMessage> messages) {
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    handleChatRoomMessage(messages.get(i));
                }
            }
        }
    };

    /**
     * 注册/注销消息观察者
     */
    public void observeChatMessages(boolean register) {
        // Passing register false with the same observer instance removes it.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatMessageObserver, register);
    }

    /**
     * 处理接收消息
     */
    public void handleChatRoomMessage(ChatRoomMessage message) {
        // Messages arriving while not resumed are discarded, not buffered.
        if (isPaused) {
            return;
        }

        // All message kinds share one try block, so a bad payload, JSON error or failed cast only
        // prints a stack trace and drops that message.
        try {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setImUserId(message.getFromAccount());
            MsgTypeEnum msgType = message.getMsgType();
            if (msgType.equals(MsgTypeEnum.text)) {
                //text message
                ChatRoomMessageExtension extension = message.getChatRoomMessageExtension();
                // Text messages need both the room extension and non-empty content; otherwise
                // nothing is shown.
                if (extension != null && !StringUtils.checkNull(message.getContent())) {

                    chatMessage.setMsgType(1100);


                        /*
                         * 文本消息中带有userId
                         */
                    if (message.getChatRoomMessageExtension().getSenderExtension() != null) {
                        // An optional userId is taken from the sender extension map and kept only
                        // when non-empty.
                        String userId = (String) message.getChatRoomMessageExtension().getSenderExtension().get("userId");
                        if (!StringUtils.checkNull(userId)) {
                            chatMessage.setUserId(userId);
                        }
                    }

                    chatMessage.setNickName(extension.getSenderNick());
                    chatMessage.setContent(message.getContent());
                    chatMessage.setAvatar(extension.getSenderAvatar());


                    if (chatMessage != null) {
                        showDetailInfo(chatMessage);
                    }

                }
            } else if (msgType.equals(MsgTypeEnum.notification)) {
                //on chatMessage notification
                ChatRoomNotificationAttachment extension = (ChatRoomNotificationAttachment) message.getAttachment();
                if (extension != null) {
                    NotificationType type = extension.getType();
                    // Entries by the viewer's own IM account are skipped, so joining does not add
                    // a chat line or count the viewer.
                    if (type.equals(NotificationType.ChatRoomMemberIn)) {
                        if (!message.getFromAccount().equals(UserSession.getImAccount())) {
                            /*
                             * 用户进入聊天室带有userId
                             */
                            if (extension.getExtension() != null) {
                                String userId = (String) extension.getExtension().get("userId");
                                if (!StringUtils.checkNull(userId)) {
                                    chatMessage.setUserId(userId);
                                }
                            }

                            // Code 1500 marks entry lines, which showChatMessage collapses when
                            // consecutive.
                            chatMessage.setMsgType(1500);
                            chatMessage.setNickName(extension.getOperatorNick());
                            chatMessage.setContent("进入直播间");

                            if (chatMessage != null) {
                                showDetailInfo(chatMessage);
                            }

                            audienceCount++;
                            audienceNumText.setText(audienceCount + getString(R.string.live_audience_num));
                        }
                    } else if (type.equals(NotificationType.ChatRoomMemberExit)) {
                        // Exits lower the count only in recorded rooms; live rooms rely on event
                        // 461 for the number.
                        if (isRecordedLive) {
                            audienceCount--;
                            audienceNumText.setText(audienceCount + getString(R.string.live_audience_num));
                        }
                    }
                }
            } else if (msgType.equals(MsgTypeEnum.custom)) {
                //custom chatMessage
                CustomAttachment extension = (CustomAttachment) message.getAttachment();
                if (extension != null) {

                    /*
                     * 在点赞、关注、停止直播中添加用户
                     */
                    if (message.getChatRoomMessageExtension().getSenderExtension() != null) {
                        // Sender extension fields are copied onto chatMessage before the type is
                        // examined, so like lines carry the sender's details.
                        chatMessage = (ChatMessage) Utils.toJavaBean(
                                chatMessage, message.getChatRoomMessageExtension().getSenderExtension());
                    }

                    // Type 500 is a like: it plays the animation and queues a 1300 chat line with
                    // the live_like text.
                    if (extension.getType() == 500) {
                        showPageCount(500);

                        chatMessage.setMsgType(1300);
                        chatMessage.setContent(getString(R.string.live_like));

                        if (chatMessage != null) {
                            showDetailInfo(chatMessage);
                        }
                    } else if (extension.getType() == 400) {
                        // Type 400 attachments are cast to ControlAttachment and split by control
                        // type: 460 audience, 450 host state, 470 goods.
                        ControlAttachment controlAttach = (ControlAttachment) extension;
                        if (controlAttach.getControlType() == 460) {
                            if (controlAttach.getEventType() == 461) {
                                controlAttach.getExt();
                                if (!StringUtils.checkNull(controlAttach.getExt())) {
                                    // The ext text must be a JSON object with an integer
                                    // onLineNum, e.g. {"onLineNum": 37} sets the count to 37 in a
                                    // live room.
                                    JSONObject jsonObject = new JSONObject(controlAttach.getExt());
                                    if (!isRecordedLive) {
                                        audienceCount = jsonObject.getInt("onLineNum");
                                        audienceNumText.setText(audienceCount + getString(R.string.live_audience_num));
                                    }
                                }
                            }
                            if (controlAttach.getEventType() == 462) {
                                if (!StringUtils.checkNull(controlAttach.getExt())) {

                                    Gson gson = new Gson();
                                    Type type = new TypeToken<ArrayList<RoomInfo>>() {
                                    }.getType();
                                    // Event 462 ext is a JSON array of RoomInfo that replaces the
                                    // whole ranking list.
                                    ArrayList<RoomInfo> arrayList = gson.fromJson(controlAttach.getExt(), type);
                                    audienceAdapter.setItemList(arrayList);
                                }
                            }

                        } else if (controlAttach.getControlType() == 450) {
                            if (controlAttach.getEventType() == 451) {
                                presenter.onAudienceJoined(sessionId);
                            } else if (controlAttach.getEventType() == 452) {
                                // Event 452 shows a toast and leaves the room.
                                ToastUtils.show("主播已经被禁播");
                                exitRoom();
                            }
                        } else if (controlAttach.getControlType() == 470) {
                            // Built for every 470 event but used only by events 474 and 475.
                            ShopCartGoodsInfoModel.ContentBean content = new ShopCartGoodsInfoModel.ContentBean();
                            if (controlAttach.getEventType() == 471) {
                                ShopCartGoodsInfoModel.ContentBean addGoodsBean = new Gson().fromJson(controlAttach.getExt(),
                                        ShopCartGoodsInfoModel.ContentBean.class);
                                // Event 471 uses playState as the running cart count, e.g. a count
                                // of 5 becomes 6.
                                addGoodsBean.setStatus(controlAttach.getEventType());
                                playState += 1;
                                shopCartCountText.setText(playState + "");
                                if (canShowGoodsCard) {
                                    showAddGoodsCard(addGoodsBean);
                                }
                            } else if (controlAttach.getEventType() == 472) {
                                ShopCartGoodsInfoModel.ContentBean explainGoodsBean = new Gson().fromJson(controlAttach.getExt(),
                                        ShopCartGoodsInfoModel.ContentBean.class);
                                explainGoodsBean.setStatus(controlAttach.getEventType());

                                // The qualifier is needed because the local variable has the same
                                // name as the field tapped in onClick.
                                this.explainGoodsBean = explainGoodsBean;
                                explainGoodsLayout.setVisibility(View.VISIBLE);
                                // The photo is loaded from the bean's getStartTime value, as in
                                // showGoodsDetail and showAddGoodsCard.
                                GlideApp.with(this)
                                        .load(explainGoodsBean.getStartTime())
                                        .into(explainGoodsPhoto);
                                explainGoodsPriceText.setText("￥" + priceFormat.format(explainGoodsBean.getOriginalPrice()));
                            } else if (controlAttach.getEventType() == 473) {
                                explainGoodsLayout.setVisibility(View.GONE);
                            } else if (controlAttach.getEventType() == 474) {
                                // For 474 and 475 the ext text is carried in goodsSpec and the
                                // event in status; showAddGoodsCard reads both.
                                content.setGoodsSpec(controlAttach.getExt());
                                content.setStatus(controlAttach.getEventType());
                                // The goods timer is started by the first 474 or 475 event and
                                // later events only enqueue.
                                if (!goodsTimer.started) {
                                    goodsTimer.start();
                                }
                                goodsTimer.enqueue(content);
                            } else if (controlAttach.getEventType() == 475) {
                                content.setGoodsSpec(controlAttach.getExt());
                                content.setStatus(controlAttach.getEventType());
                                if (!goodsTimer.started) {
                                    goodsTimer.start();
                                }
                                goodsTimer.enqueue(content);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showDetailInfo(ChatMessage chatMessage) {
        // Lines are queued rather than shown at once, and after onDestroy nulls the timer they are
        // dropped.
        if (chatMessage != null && chatMsgTimer != null) {
            chatMsgTimer.enqueue(chatMessage);
        }
    }

    /**
     * The count argument is ignored; each like only plays the animation.
     */
    @Override
    public void showPageCount(int pageCount) {
        //点赞
        playPraiseAnimation(praiseView);
    }

    public void showChatMessage(ChatMessage chatMessage) {
        try {
            // Once the list passes 300 items, removeItem(0, 200) trims it from the head.
            if (chatAdapter.getList().size() > 300) {
                chatAdapter.removeItem(0, 200);
            }

            //连续的进入直播间消息只保留最新一条
            if (chatAdapter.getItemCount() > 0 && chatMessage.getMsgType() == 1500) {
                if (chatAdapter.getList().get(chatAdapter.getList().size() - 1).getMsgType() == 1500) {
                    chatAdapter.replace(chatMessage, chatAdapter.getList().size() - 1);
                } else {
                    chatAdapter.appendToList(chatMessage);
                }
            } else {
                chatAdapter.appendToList(chatMessage);
            }

            // Scrolls toward the end so the newest line stays visible; errors are printed and the
            // line may be lost.
            chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessageList(List<RoomInfo> messageList) {
        // The cast requires the presenter to pass an ArrayList.
        audienceAdapter.setItemList((ArrayList<RoomInfo>) messageList);
    }

    @Override
    public void showFinishInfo(FinishLiveInfoModel finishInfoModel) {
        // The end screen opens with the finish details before this room is exited.
        Intent intent = new Intent(this, LivingEndActivity.class);
        intent.putExtra(getString(R.string.intent_to_living_end), finishInfoModel);
        startActivity(intent);
        exitRoom();
    }

    Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData statusChangeData) {
            handleStatusChange(statusChangeData);
        }

        public void handleStatusChange(ChatRoomStatusChangeData data) {
            // Status changes are forwarded to the presenter only when it exists.
            if (presenter != null) {
                presenter.onChatRoomStatusChanged(data);
            }
        }
    };

    /**
     * 注册/注销聊天室状态观察者
     */
    public void observeRoomOnlineStatus(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    // 处理登陆结果通知
    Observer<StatusCode> loginStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            handleLoginStatus(status);
        }

        public void handleLoginStatus(StatusCode status) {
            // Other statuses leave isLoggedIn unchanged.
            if (status == StatusCode.LOGINED) {
                // 已经登录上，可以收发消息了
                isLoggedIn = true;
            } else if (status.wontAutoLogin()) {
                // 不会自动重新登录，退出聊天室
                isLoggedIn = false;
                if (presenter != null) {
                    // When login will not recover, the presenter is told to leave the room and
                    // gets onCountUpdated(1000).
                    presenter.onRoomLeft(roomId);
                    presenter.onCountUpdated(1000);
                }
            }
        }
    };

    /**
     * 注册/注销登录状态观察者
     */
    public void observeLoginStatus(boolean register) {
        // Watches the account login status, not the chat room; room status uses
        // onlineStatusObserver.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(loginStatusObserver, register);
    }

    @Override
    public void showGoodsList(ShopCartGoodsInfoModel shopCartGoodsInfoModel) {
        // The list's sort order is shown as the cart count and seeds playState, which later 471
        // events increment.
        shopCartCountText.setText(shopCartGoodsInfoModel.getSortOrder() + "");
        playState = shopCartGoodsInfoModel.getSortOrder();
    }

    @Override
    public void showGoodsDetail(ShopCartGoodsInfoModel.ContentBean shopCartGoodsInfoModel) {

        // Same display as control event 472, for goods details loaded by the presenter.
        explainGoodsBean = shopCartGoodsInfoModel;
        explainGoodsLayout.setVisibility(View.VISIBLE);
        explainGoodsPriceText.setText("￥" + priceFormat.format(shopCartGoodsInfoModel.getOriginalPrice()));
        GlideApp.with(this)
                .load(shopCartGoodsInfoModel.getStartTime()).into(explainGoodsPhoto);

    }

    public void showShopCartDialog() {
        try {
            // The dialog is built once, so its height is fixed by the orientation at first open.
            // Portrait uses screen height in dp minus 240, e.g. 780 dp gives 540; landscape uses
            // 427. sessionId is passed under the roomId key.
            if (shopCartDialog == null) {
                Bundle bundle = new Bundle();
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    int height = Utils.px2dip(this, DeviceUtils.getScreenHeight(this)) - shopCartOffsetDp;
                    bundle.putInt(getString(R.string.bundle_shopping_cart_data), height);
                } else {
                    bundle.putInt(getString(R.string.bundle_shopping_cart_data), 427);
                }
                bundle.putString(getString(R.string.bundle_shopping_cart_roomId), sessionId);
                shopCartDialog = (ShoppingCartDialog) ShoppingCartDialog.newInstance(ShoppingCartDialog.class, bundle);
                shopCartDialog.setCartListener(new ShoppingCartDialog.ShoppingCartListener() {
                    @Override
                    public void onCartDismissed() {
                        // Closing the cart restores videoView to fill its parent.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        videoView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onGoodsClicked(ShopCartGoodsInfoModel.ContentBean goods) {
                        // Null goods are ignored; otherwise the same permission flow as the goods
                        // cards runs.
                        if (goods != null) {
                            requestOverlayPermission(new OverlayPermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    playerTracker = new FloatLiveWindow(WatchLiveLandActivity.this, roomInfo, true);
                                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveLandActivity.this, goods);
                                    sendPurchaseNotice();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ShoppingCartManager.getInstance().dispatchGoodsClick(WatchLiveLandActivity.this, goods);
                                    sendPurchaseNotice();
                                }
                            });
                        }
                    }

                    @Override
                    public void onGoodsDeleted(ShopCartGoodsInfoModel.ContentBean contentBean) {
                        // Copies the goods name onto roomInfo and opens a replay screen: portrait
                        // when screenDirection is "1", otherwise landscape, with both room and
                        // goods attached.
                        roomInfo.setGoodsName(contentBean.getGoodsName());
                        Intent intent;

                        if (roomInfo.getScreenDirection().equals("1")) {
                            intent = new Intent(WatchLiveLandActivity.this, PlayVdeoProtActivity.class);
                        } else {
                            intent = new Intent(WatchLiveLandActivity.this, PlayVideoLandActivity.class);
                        }
                        intent.putExtra(getString(R.string.intent_to_room), roomInfo);
                        intent.putExtra(getString(R.string.intent_to_goods), contentBean);

                        startActivity(intent);
                    }

                    @Override
                    public void onGoodsCountChanged(String goodsCountText) {
                        // The dialog's own count text replaces the cart badge as given.
                        shopCartCountText.setText(goodsCountText);
                    }
                });

            }
            // An already-added dialog is shown through its Dialog; otherwise the fragment is shown
            // with its tag.
            if (shopCartDialog.isAdded()) {

                shopCartDialog.getDialog().show();

            } else {
                shopCartDialog.show(getSupportFragmentManager(), getString(R.string.dialog_tag_shop_cart));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Statuses 471, 474 and 475 each get their own prompt; any other status is ignored.
     */
    private void showAddGoodsCard(ShopCartGoodsInfoModel.ContentBean contentBean) {
        if (contentBean.getStatus() == 471) {
            addGoodsBean = contentBean;
            addGoodsNameText.setText(contentBean.getGoodsSpec());
            addGoodsPriceText.setText("￥" + priceFormat.format(contentBean.getOriginalPrice()));
            GlideApp.with(this)
                    .load(contentBean.getStartTime()).into(addGoodsPhoto);

            if (addGoodsCardShowAnim == null) {
                // Grows from zero to full size over 1 s, pivoting on the card's bottom-left
                // corner. Both animations are built once and reused.
                addGoodsCardShowAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                addGoodsCardShowAnim.setDuration(1000);
                addGoodsCardShowAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Blocks new add-goods cards from the start of this animation.
                        canShowGoodsCard = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (addGoodsCardHideAnim == null) {
                            // Shrinks back to the same corner over 1 s after a 5 s delay, so the
                            // card stays about 7 s in all.
                            addGoodsCardHideAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                            addGoodsCardHideAnim.setDuration(1000);
                            addGoodsCardHideAnim.setStartOffset(5000);

                            addGoodsCardHideAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    addGoodsCardLayout.setVisibility(View.GONE);
                                    // The card is hidden and new cards are allowed again only
                                    // after the hide animation ends.
                                    canShowGoodsCard = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                        }

                        addGoodsCardLayout.startAnimation(addGoodsCardHideAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            addGoodsCardLayout.setVisibility(View.VISIBLE);
            addGoodsCardLayout.startAnimation(addGoodsCardShowAnim);
        } else if (contentBean.getStatus() == 474) {
            customerBuyingText.setText(contentBean.getGoodsSpec());
            // The buying note slides in with a 2000 value and the goods timer passed to
            // slideInView; event 475 does the same with the success text.
            slideInView(customerBuyingText, 2000, goodsTimer);
        } else if (contentBean.getStatus() == 475) {
            buyGoodsSuccessText.setText(contentBean.getGoodsSpec());
            slideInView(buyGoodsSuccessText, 2000, goodsTimer);
        }

    }

}
