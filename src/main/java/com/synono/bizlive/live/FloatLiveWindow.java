/*
 * Plays a stream in a draggable floating overlay added through WindowManager, with a PLVideoView
 * inside. A constructor picks the URL and a portrait or landscape size and computes the docking
 * positions. Then addFloatView inflates the layout, and bindViews wires the touch handler, the
 * player and, for live rooms, a 5-second room-status poll. One touch listener handles taps and
 * drags: it moves and docks the window, or opens the room, the end screen or a restart. Player
 * callbacks and the poll share needRetry, finishLiveInfo and the status text, and closeWindow
 * stops the poll and player and removes the overlay.
 */
package com.synono.bizlive.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.DeviceUtils;
import com.cactus.ctbaselibrary.utils.LogUtils;
import com.cactus.ctbaselibrary.utils.NetworkUtils;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.cactus.ctbaselibrary.utils.Utils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.synono.bizlive.R;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.model.FinishLiveInfoModel;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.model.RoomStatus;
import com.synono.bizlive.video.PlayVdeoProtActivity;
import com.synono.bizlive.video.PlayVideoLandActivity;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：直播悬浮框
 */
public class FloatLiveWindow implements View.OnClickListener {

    private static final String TAG = "FloatLiveWindow";
    /**
     * Held weakly; the close button and the end-screen tap finish this activity through it. Only
     * the first constructor sets it.
     */
    private WeakReference<Activity> activityRef;
    //屏幕参数
    private int screenWidth = ZERO_VALUE;
    private int screenHeight = ZERO_VALUE;
    /**
     * Docking positions: leftX and rightX are the x offsets the window snaps to on release, and
     * initialY is the y used when the window is first added.
     */
    private int leftX = ZERO_VALUE;
    private int rightX = ZERO_VALUE;
    private int initialY = ZERO_VALUE;
    //悬浮窗展示参数
    private static final int ZERO_VALUE = 0;
    private WindowManager windowManager;
    //播放器
    private PLVideoView videoView;
    /**
     * Static, so every instance shares it; each constructor replaces it, and the touch listener
     * reads and writes it to move the window.
     */
    private static WindowManager.LayoutParams layoutParams;
    private View floatView;
    private ProgressBar progressBar;
    private TextView statusText;
    private ImageView closeButton;

    private Context context;


    //视图参数初始化
    private boolean isShowing = false;
    /**
     * Defaults in pixels; both constructors overwrite them with dp-based sizes before the view is
     * added.
     */
    private int windowWidth = 180;
    private int windowHeight = 320;

    private String streamUrl;
    private Timer timer;
    private RoomInfoModel roomInfo;
    /**
     * Compared against 5 in errorListener to choose between a delayed restart and the retry hint.
     */
    public int retryCount = 0;
    /**
     * True while a tap on the status text should restart playback; showLoading, the first rendered
     * frame and showLiveEnded clear it, and showRetryHint sets it.
     */
    private boolean needRetry = true;

    /**
     * Set by showLiveEnded when the room has ended; a later tap on the status text passes it to
     * LivingEndActivity and then clears it.
     */
    private FinishLiveInfoModel finishLiveInfo = null;

    /**
     * 构造器
     *
     * @param activity         当前activity对象
     * @param info             地址对象
     * @param isRoomMonitoring 是否是房间巡场工具
     */
    public FloatLiveWindow(@NonNull Activity activity, RoomInfoModel info, boolean isRoomMonitoring) {
        // Any exception here, including the null check below, is caught and printed, so bad input
        // yields an object with no shown window rather than a thrown error.
        try {
            if (activity == null || info == null) {
                throw new NullPointerException("地址为空");
            }
            roomInfo = info;
            activityRef = new WeakReference<Activity>(activity);
            context = activity.getApplicationContext();
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // Room monitoring plays the monitor URL instead of the public play URL.
            if (isRoomMonitoring) {
                streamUrl = info.getMonitorPlayUrl();
            } else {
                streamUrl = info.getPlayUrl();
            }

            screenWidth = DeviceUtils.getScreenWidth(activity);
            screenHeight = DeviceUtils.getScreenHeight(activity);

            // Direction "1" gives a 90x160 dp window, anything else 160x90 dp. The arithmetic
            // treats x and y as offsets from the screen centre: on a 1080 px wide screen at 3 px
            // per dp, leftX = -540 + 135 + 30 = -375 and rightX = 375, leaving a 10 dp gap at each
            // side. initialY leaves 30 dp below the window.
            if (info.getScreenDirection().equals("1")) {
                windowWidth = Utils.dip2px(activity, 90);
                windowHeight = Utils.dip2px(activity, 160);
                leftX = -(screenWidth / 2) + (Utils.dip2px(activity, 90) / 2) + Utils.dip2px(activity, 10);
                rightX = (screenWidth / 2) - (Utils.dip2px(activity, 90) / 2) - Utils.dip2px(activity, 10);
                initialY = (screenHeight / 2) - (Utils.dip2px(activity, 160) / 2) - Utils.dip2px(activity, 30);
            } else {
                windowWidth = Utils.dip2px(activity, 160);
                windowHeight = Utils.dip2px(activity, 90);
                leftX = -(screenWidth / 2) + (Utils.dip2px(activity, 160) / 2) + Utils.dip2px(activity, 10);
                rightX = (screenWidth / 2) - (Utils.dip2px(activity, 160) / 2) - Utils.dip2px(activity, 10);
                initialY = (screenHeight / 2) - (Utils.dip2px(activity, 90) / 2) - Utils.dip2px(activity, 30);
            }

            addFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sizing logic as the room constructor, but it takes a bare URL and an explicit
     * orientation, and it throws when activity is null or url is empty instead of swallowing the
     * error.
     */
    public FloatLiveWindow(@NonNull Activity activity, boolean isProtrait, @NonNull String url) {
        if (activity == null || StringUtils.checkNull(url)) {
            throw new NullPointerException("地址为空");
        }
        context = activity.getApplicationContext();
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        streamUrl = url;

        screenWidth = DeviceUtils.getScreenWidth(activity);
        screenHeight = DeviceUtils.getScreenHeight(activity);

        if (isProtrait) {
            windowWidth = Utils.dip2px(activity, 90);
            windowHeight = Utils.dip2px(activity, 160);
            leftX = -(screenWidth / 2) + (Utils.dip2px(activity, 90) / 2) + Utils.dip2px(activity, 10);
            rightX = (screenWidth / 2) - (Utils.dip2px(activity, 90) / 2) - Utils.dip2px(activity, 10);
            initialY = (screenHeight / 2) - (Utils.dip2px(activity, 160) / 2) - Utils.dip2px(activity, 30);
        } else {
            windowWidth = Utils.dip2px(activity, 160);
            windowHeight = Utils.dip2px(activity, 90);
            leftX = -(screenWidth / 2) + (Utils.dip2px(activity, 160) / 2) + Utils.dip2px(activity, 10);
            rightX = (screenWidth / 2) - (Utils.dip2px(activity, 160) / 2) - Utils.dip2px(activity, 10);
            initialY = (screenHeight / 2) - (Utils.dip2px(activity, 90) / 2) - Utils.dip2px(activity, 30);
        }

        addFloatView();
    }


    /**
     * 添加悬浮窗
     */
    private void addFloatView() {
        // Must run after the size and docking fields are set, since it copies them into
        // layoutParams; isShowing becomes true only if addView succeeds.
        try {
            //找到悬浮窗视图
            floatView = LayoutInflater.from(context).inflate(R.layout.float_view, null, false);
            floatView.setBackgroundColor(Color.BLACK);
            //绑定控件
            bindViews();
            //参数设置
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            //位图格式
            layoutParams.format = PixelFormat.RGBA_8888;
            //透明度
            layoutParams.alpha = 1.0F;
            //详细视图声明
            //FLAG_NOT_FOCUSABLE用户无法直接操作悬浮窗，需要触控的地方都得监听
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            //悬浮窗口大小
            layoutParams.width = windowWidth;
            layoutParams.height = windowHeight;
            //悬浮窗初始位置
            layoutParams.x = rightX;
            layoutParams.y = initialY;
            //显示窗口
            windowManager.addView(floatView, layoutParams);
            isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        videoView = floatView.findViewById(R.id.plVideoView);
        progressBar = floatView.findViewById(R.id.pb_open_live);
        statusText = floatView.findViewById(R.id.tv_toast);
        closeButton = floatView.findViewById(R.id.btn_close);

        // Both views share one touch listener that handles dragging and taps itself; it returns
        // true for every event, so ordinary click handling never runs on these views.
        videoView.setOnTouchListener(touchListener);
        statusText.setOnTouchListener(touchListener);

        closeButton.setOnClickListener(this);
        // The player is configured before polling starts; only live type "1" polls the room
        // status, first after 5 s and then every 5 s on the Timer's own thread.
        initPlayer();
        if (roomInfo.getLiveType().equals("1")) {
            timer = new Timer();
            timer.schedule(refreshTask, 5000, 5000);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancels polling, stops the player, removes the overlay and finishes the host activity,
        // without going through closeWindow.
        if (v.getId() == R.id.btn_close) {
            if (timer != null) {
                timer.cancel();
                refreshTask.cancel();
            }
            videoView.pause();
            videoView.stopPlayback();
            windowManager.removeView(floatView);
            isShowing = false;
            activityRef.get().finish();
        }
    }

    //触摸事件
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Per-gesture state: the raw finger position and the window position at ACTION_DOWN, plus
        // the last offsets applied while moving.
        int downX;
        int downY;
        int startX;
        int startY;
        int dx;
        int dy;
        boolean isMoving = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //记录手指按下时的位置
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isMoving = true;
                    // Offsets use raw screen coordinates, so they stay correct while the window
                    // moves under the finger.
                    dx = (int) event.getRawX() - downX;
                    dy = (int) event.getRawY() - downY;
                    //位置增量
                    layoutParams.x = startX + dx;
                    layoutParams.y = startY + dy;
                    windowManager.updateViewLayout(floatView, layoutParams);
                    // isMoving follows only the latest move's x: if x is still at, or back at, its
                    // start value, the release is handled as a tap even if y changed.
                    if (layoutParams.x == startX) {
                        isMoving = false;
                    } else
                        isMoving = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMoving) {
                        // Docks to the side where the finger was lifted: on a 1080 px screen, a
                        // release at raw x 600 snaps to rightX and one at 400 snaps to leftX; y
                        // keeps the dragged value.
                        if (event.getRawX() >= screenWidth / 2) {
                            layoutParams.x = rightX;
                            layoutParams.y = startY + dy;
                        } else {
                            layoutParams.x = leftX;
                            layoutParams.y = startY + dy;
                        }
                        windowManager.updateViewLayout(floatView, layoutParams);
                    } else if (v.getId() == R.id.plVideoView) {
                        Log.e(TAG, "plVideoView");
                        jumpToLive();
                    } else if (v.getId() == R.id.tv_toast) {
                        // On the status text, needRetry true means the retry hint is showing and a
                        // tap restarts playback. Otherwise, an ended room opens the end screen
                        // with finishLiveInfo and finishes the host activity, and any other state
                        // opens the room.
                        if (!needRetry) {
                            if (finishLiveInfo != null) {
                                Intent intent = new Intent(context, LivingEndActivity.class);
                                intent.putExtra(context.getString(R.string.intent_to_living_end), finishLiveInfo);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startActivity(intent);
                                closeWindow();
                                finishLiveInfo = null;
                                activityRef.get().finish();
                            } else {
                                Log.e(TAG, "tv_toast");
                                jumpToLive();
                            }
                        } else {
                            showLoading();
                        }
                    }
                    // Reset on every release, so the next gesture counts as a tap until it moves.
                    isMoving = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    };


    /**
     * Only stores the value; the constructor has already added the window, and nothing here
     * updates layoutParams.
     */
    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /**
     * 初始化视频播放器
     */
    private void initPlayer() {
        videoView.setVisibility(View.VISIBLE);
        videoView.setDisplayAspectRatio(2);
        videoView.setCoverView(statusText);
        videoView.setBufferingIndicator(progressBar);
        // initPlayer passes 0 as the codec value.
        configurePlayer(0);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        // The path is set only for a non-empty URL; with start-on-prepared set to 1 in
        // configurePlayer, playback begins once the stream is prepared.
        if (!StringUtils.checkNull(streamUrl)) {
            videoView.setVideoPath(streamUrl);
            LogUtils.error(TAG, "initPlayer,设置推流地址" + streamUrl);
        }
    }

    /**
     * 配置视频播放器
     *
     * @param codec 编码方式
     */
    public void configurePlayer(int codec) {
        // Builds a fresh option set on each call; the codec argument goes straight into the
        // mediacodec option.
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", codec);
        options.setInteger("timeout", 30000);//拉流连接的初始超时时间，拉流尚未开始/连接中/读取数据失败时生效
        options.setInteger("get-av-frame-timeout", 30 * 1000);//音视频数据读取超时时间，单位是 ms
        options.setInteger("live-streaming", 1);//是否是直播源，如果是直播源可以在卡顿后抛弃过期的数据，以获得更小的延迟
        options.setInteger("delay-optimization", 1);//是否开启低延迟模式，只对直播源有效
        options.setInteger("cache-buffer-duration", 2000);//接收数据缓冲区大小，单位是 ms
        options.setInteger("max-cache-buffer-duration", 4000);//最大的接收数据缓冲区大小，仅当直播源且 delay-optimization 取值为0是生效
        options.setInteger("start-on-prepared", 1);//是否在初始化后直接开始播放
        // Probe size is 128 * 1024 = 131072.
        options.setInteger("probesize", 128 * 1024);
        videoView.setAVOptions(options);
    }

    /**
     * 加载中界面
     */
    public void showLoading() {
        // Clears needRetry first, so a tap on the status text during loading no longer restarts
        // playback, then calls start() on the path set in initPlayer.
        needRetry = false;
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText("加载中...");
        statusText.setVisibility(View.VISIBLE);
        videoView.start();
    }

    /**
     * 加载失败显示重连
     */
    public void showRetryHint() {
        // Sets needRetry, so the next tap on the status text calls showLoading.
        needRetry = true;
        progressBar.setVisibility(View.GONE);
        statusText.setText("加载失败，请点击重连");
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the Timer thread every 5 s for live rooms. Status "2" stops polling and chains to
     * endRoom, whose result reaches handleFinishInfo on the main thread; status "3" shows a toast
     * and closes the window.
     */
    private void checkLiveStatus() {
        try {
            LiveApi.getLivingStatus(roomInfo.getRoomId())
                    .flatMap(new Function<RoomStatus, ObservableSource<FinishLiveInfoModel>>() {
                        @Override
                        public ObservableSource<FinishLiveInfoModel> apply(@io.reactivex.annotations.NonNull RoomStatus roomStatus) throws Exception {
                            if (roomStatus != null) {
                                LogUtils.error(TAG, roomStatus.getStatus());
                                if (roomStatus.getStatus().equals("2")) {
                                    timer.cancel();
                                    refreshTask.cancel();

                                    return LiveApi.endRoom(roomInfo.getRoomId());
                                } else if (roomStatus.getStatus().equals("3")) {
                                    ToastUtils.show("主播已经被禁播");
                                    closeWindow();
                                }
                            }
                            return null;
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ServerApiObserve<FinishLiveInfoModel>(null) {
                        @Override
                        public void onNext1(@NonNull FinishLiveInfoModel finishLiveInfoModel) {
                            handleFinishInfo(finishLiveInfoModel);
                        }

                        @Override
                        public void onError1(@NonNull ServerApiException e) {

                        }

                        // Only a non-null result switches the window into the ended state.
                        public void handleFinishInfo(@NonNull FinishLiveInfoModel finishLiveInfoModel) {
                            if (finishLiveInfoModel != null) {
                                showLiveEnded(finishLiveInfoModel);
                            }
                        }

                        @Override
                        public void onComplete1() {

                        }
                    });


        } catch (Exception e) {
            ToastUtils.show("主播已经关播");
            closeWindow();
        }
    }

    /**
     * 直播播放结束
     */
    public void showLiveEnded(FinishLiveInfoModel model) {
        // needRetry false together with finishLiveInfo set makes the next status-text tap open
        // LivingEndActivity instead of restarting playback.
        needRetry = false;
        finishLiveInfo = model;
        statusText.setText("直播已结束");
        statusText.setVisibility(View.VISIBLE);
        videoView.pause();
        progressBar.setVisibility(View.GONE);
    }

    //定时检查直播状态
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            checkLiveStatus();
        }
    };

    /**
     * 播放错误监听
     */
    PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
            // Only codes -2002, -2001, -110, -11 and -5 mark a reconnect; every other code, listed
            // or not, falls through to the retry hint.
            boolean isNeedReconnect = false;
            switch (i) {
                case -875574520:
                    break;
                case -825242872:
                    break;
                case -541478725:
                    break;
                case -2003:
                    break;
                case -2002:
                    LogUtils.error(TAG, "ERROR_CODE_READ_FRAME_TIMEOUT!");
                    isNeedReconnect = true;
                    break;
                case -2001:
                    isNeedReconnect = true;
                    break;
                case -111:
                    break;
                case -110:
                    isNeedReconnect = true;
                    break;
                case -104:
                    break;
                case -11:
                    isNeedReconnect = true;
                    break;
                case -5:
                    isNeedReconnect = true;
                    break;
                case -2:
                    LogUtils.error(TAG, "播放地址不存在!");
                    break;
                case -1:
                    break;
                default:
                    break;
            }
            // A reconnect needs a network connection and retryCount of at most 5; the spinner then
            // shows at once and showLoading runs 500 ms later. In every other case the retry hint
            // is shown.
            if (isNeedReconnect) {
                if (NetworkUtils.isConnected()) {
                    if (retryCount <= 5) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoading();
                            }
                        }, 500);
                    } else {
                        showRetryHint();
                    }
                } else {
                    showRetryHint();
                }
            } else {
                showRetryHint();
            }
            return true;
        }
    };

    /**
     * 播放视频监听
     */
    PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer) {

        }
    };

    /**
     * 播放消息监听
     */
    PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
            switch (i) {
                // The first rendered frame hides the spinner and the status text and clears
                // needRetry.
                case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    progressBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    needRetry = false;
                    break;
            }
            return false;
        }
    };

    /**
     * 视频播放结束监听
     */
    PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        // Stream completion closes the window with a toast; the host activity is not finished
        // here.
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            ToastUtils.show("观看已经结束");
            closeWindow();
        }
    };

    /**
     * 跳转到直播间
     */
    private void jumpToLive() {
        // Live type "1" opens a live-watching screen and any other type opens a video playback
        // screen; direction "1" picks the portrait variant. For example, type "1" with direction
        // "2" opens WatchLiveLandActivity.
        Intent intent;
        if (roomInfo == null) {
            ToastUtils.show("信息有误，请刷新");
            return;
        }
        if (roomInfo.getLiveType().equals("1")) {
            if (roomInfo.getScreenDirection().equals("1")) {
                intent = new Intent(context, WatchLiveProtActivity.class);
            } else {
                intent = new Intent(context, WatchLiveLandActivity.class);
            }
        } else {
            if (roomInfo.getScreenDirection().equals("1")) {
                intent = new Intent(context, PlayVdeoProtActivity.class);
            } else {
                intent = new Intent(context, PlayVideoLandActivity.class);
            }
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than an activity; the room model travels as an extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(context.getString(R.string.intent_to_room), roomInfo);
        context.startActivity(intent);
        closeWindow();
    }

    /**
     * 关闭窗口
     */
    public void closeWindow() {
        // Exceptions, such as removing a view that is no longer attached, are printed and
        // swallowed, so repeated calls from the listeners and the status check do not throw.
        try {
            if (timer != null) {
                timer.cancel();
                refreshTask.cancel();
            }
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.pause();
            }
            windowManager.removeView(floatView);
            isShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
