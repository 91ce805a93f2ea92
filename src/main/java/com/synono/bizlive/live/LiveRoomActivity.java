/*
 * Runs a live-stream viewing screen: it sets up a PLVideoView player, keeps a shopping-cart
 * presenter, and decides whether to keep playing, reconnect or leave the room. The streamUrl and
 * presenter must be supplied from outside, while initViews looks up the views, configures the
 * player and registers a connectivity receiver. Player callbacks drive a reconnect loop: on
 * completion the presenter is asked through onRoomJoined, showSummary then either reloads the
 * stream and counts the retry or exits, and errors either exit or leave the player running.
 * exitRoom is the shared way out, and onDestroy releases the player, presenter and receiver.
 * Helper methods draw cached heart bitmaps, slide views in, send a masked purchase notice and
 * request the overlay permission.
 */
package com.synono.bizlive.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cactus.ctbaselibrary.base.BaseActivity;
import com.cactus.ctbaselibrary.utils.LogUtils;
import com.cactus.ctbaselibrary.utils.NetworkUtils;
import com.cactus.ctbaselibrary.utils.StatusBarUtils;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.cactus.ctbaselibrary.widget.DialogHelper;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.synono.bizlive.AppSession;
import com.synono.bizlive.R;
import com.synono.bizlive.control.FrameControl;
import com.synono.bizlive.im.module.ControlAttachment;
import com.synono.bizlive.model.RoomStatus;

import java.lang.ref.SoftReference;
import java.util.Random;

import org.limlee.hipraiseanimationlib.HiPraiseAnimationView;

public abstract class LiveRoomActivity extends BaseActivity implements ShoppingCartContract.ShoppingCartView {
    public String streamUrl;
    public RelativeLayout rootContent;
    public RelativeLayout secondContent;
    public ImageView coverView;
    public ProgressBar loadingBar;
    public String logTag = LiveRoomActivity.class.getCanonicalName();
    public String roomId = null;
    public String sessionId = "";
    /**
     * Only showSummary increments this, when the status is "1"; the completion listener allows
     * another reconnect while it is at most 5, so if each reconnect ends in showSummary, the sixth
     * completion after five reloads still retries and the next one exits.
     */
    public int retryCount = 0;
    public PLVideoView videoView;
    public boolean isLoading = false;
    public ShoppingCartContract.ShoppingCartPresenter presenter;
    public ChatRoomPresenter playerHelper;
    /**
     * Keyed by drawable resource id; soft references let the garbage collector drop bitmaps under
     * memory pressure, and getHeartBitmap decodes them again when that happens.
     */
    public SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<>();
    public FloatLiveWindow playerTracker;
    protected int playState =IDLE;
    public static final int IDLE = 0;
    private  boolean isRegistered = false;
    TranslateAnimation slideAnimation;
    OverlayPermissionCallback overlayCallback;
    private static final int POLL_INTERVAL_MS = 100;
    private static final int DIALOG_DELAY_MS = 300;
    /**
     * Eleven heart drawables; getHeartBitmap picks one at random with equal chance.
     */
    private static final int[] HEART_ICONS = {R.mipmap.live_ic_heart_0, R.mipmap.live_ic_heart_1, R.mipmap.live_ic_heart_2, R.mipmap.live_ic_heart_3, R.mipmap.live_ic_heart_4, R.mipmap.live_ic_heart_5, R.mipmap.live_ic_heart_6, R.mipmap.live_ic_heart_7, R.mipmap.live_ic_heart_8, R.mipmap.live_ic_heart_9, R.mipmap.live_ic_heart_10};
    public static int OVERLAY_REQUEST_CODE = 1234;
    /**
     * Registered in initViews and unregistered in onDestroy, so it reacts to every connectivity
     * change broadcast for the whole time the activity is alive.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a switch to 4G does anything; losing the network or moving to another network
            // type is left to the player callbacks.
            if (NetworkUtils.is4G(context)) {
                videoView.pause();
                mDialogHelper.showDialog(context, "继续", "退出", "提醒", getString(R.string.is4G_Toast), new DialogHelper.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        // Continue restarts the paused player only when a stream URL is set;
                        // otherwise the video stays paused with the dialog gone.
                        if (streamUrl != null)
                            videoView.start();
                    }
                }, new DialogHelper.OnCancelClickListener() {
                    @Override
                    public void onCancelClick() {
                        exitRoom();
                    }
                });
            }
        }
    };

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException if the object is not a ShoppingCartPresenter.
        attachPresenter((ShoppingCartContract.ShoppingCartPresenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StatusBarUtils.setTranslucentMode(this);
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so a stream being watched
        // is not cut off by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerHelper = new ChatRoomPresenter(this);
    }

    @Override
    protected void initViews() {
        rootContent = findViewById(R.id.root_content);
        secondContent = findViewById(R.id.rl_second_content);
        coverView = findViewById(R.id.iv_live_cover);
        loadingBar = findViewById(R.id.pb_open_live);
        // Runs after coverView and loadingBar are looked up because initPlayer hands both to the
        // video view; reversing the order would give it null views.
        initPlayer();
        // unregisterReceiver in onDestroy throws IllegalArgumentException if this line never ran,
        // so initViews must have been called before the activity is destroyed.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }


    public void attachPresenter(ShoppingCartContract.ShoppingCartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // presenter must already be attached through setPresenter or attachPresenter, or this
        // throws NullPointerException.
        presenter.subscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the full screen closes the floating player window if one was opened.
        if (playerTracker != null)
            playerTracker.closeWindow();
        if (videoView != null) {
            // The path is set again and playback started on every resume, the first one included,
            // so the stream is opened anew after any pause rather than continued.
            videoView.setVideoPath(streamUrl);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops before the presenter is unsubscribed and cleared; once presenter is null,
        // any later exitRoom skips its onRoomLeft call.
        if (videoView != null)
            videoView.stopPlayback();
        if (presenter != null) {
            presenter.unsubscribe();
            presenter = null;
        }
        unregisterReceiver(networkReceiver);
    }


    @Override
    public void showGoodsLoading() {
        // Stops the dialog helper's loading dialog when the helper exists.
        if (mDialogHelper != null)
            mDialogHelper.stopLoadingDialog();
    }

    @Override
    public void hideLoading() {

        // Leaves the room through the same path as errors and the end of the stream.
        exitRoom();

    }

    private void initPlayer() {
        videoView =  findViewById(R.id.plVideoView);
        videoView.setVisibility(PLVideoView.VISIBLE);
        videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setCoverView(coverView);
        videoView.setBufferingIndicator(loadingBar);
        // Starts with software decoding; calling configureAvOptions(1) later switches the player
        // to hardware decoding.
        configureAvOptions(0);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        // If streamUrl is still empty here, no path is set yet; onResume sets it and starts
        // playback in any case.
        if (!StringUtils.checkNull(streamUrl)) {
            videoView.setVideoPath(streamUrl);
            LogUtils.error(logTag, "initPlayer,设置推流地址" + streamUrl);
        }
    }

    /**
     * Called from infoListener after its own handling, so subclasses see every info event,
     * including the ones that close the loading dialog.
     */
    abstract void onPlayerInfo(PLMediaPlayer plMediaPlayer, int i, int i1);

    PLMediaPlayer.OnPreparedListener preparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer plMediaPlayer) {
        }
    };

    PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int i1) {
            // rendering started or buffering finished
            if (3 == what || what == 10002 || what == 702) {
                mDialogHelper.stopLoadingDialog();
            }

            onPlayerInfo(plMediaPlayer, what, i1);
            // Returns false after every event; the subclass hook cannot change this return value.
            return false;
        }
    };
    PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int what) {

            // true: stay and reconnect, false: leave the room
            boolean isNeedReconnect = false;

            // Only -2002, -2001, -110, -11 and -5 keep the viewer in the room; every other code,
            // -2003 and -2 included, ends in exitRoom, some with a toast or log line first.
            switch (what) {
                case -875574520:
                    showToast("播放资源不存在");
                    break;
                case -825242872:
                    showToast("直播已经被禁掉");
                    break;
                case -541478725:
                    showToast("Empty playlist !");
                    break;
                case -2003:
                    break;
                case -2002:
                    showToast(getString(R.string.net_error));
                    isNeedReconnect = true;
                    LogUtils.error(logTag, "ERROR_CODE_READ_FRAME_TIMEOUT!");
                    break;
                case -2001:
                    showToast(getString(R.string.net_error));
                    isNeedReconnect = true;
                    break;
                case -111:
                    showToast("Connection refused !");
                    break;
                case -110:
                    showToast(getString(R.string.net_error));
                    isNeedReconnect = true;
                    break;
                case -104:
                    showToast(getString(R.string.net_error));
                    break;
                case -11:
                    showToast(getString(R.string.net_error));
                    isNeedReconnect = true;
                    break;
                case -5:
                    isNeedReconnect = true;
                    break;
                case -2:
                    LogUtils.error(logTag,"播放地址不存在!");
                    break;
                case -1:
                    showToast("unknown error !");
                    break;
                default:
                    showToast("unknown error !");
                    break;
            }

            // The leaving path returns true after exitRoom; the reconnect path returns false and
            // leaves recovery to the player and the completion listener.
            if (!isNeedReconnect){
                exitRoom();
                return true;
            }

            return false;
        }
    };
    PLMediaPlayer.OnCompletionListener completionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // With no network there is nothing to rejoin, so the user is asked through a dialog
            // instead of retrying automatically.
            if (NetworkUtils.isConnected()) {
                if (retryCount <= 5) {
                    ToastUtils.showLong("正在重连...");
                    loadingBar.setVisibility(View.VISIBLE);
                    // Asks the presenter about the room by sessionId; showSummary in this class is
                    // where a status of "1" reloads the stream and increments retryCount.
                    presenter.onRoomJoined(sessionId);
                } else {
                    showToast("您的网络不太好，长时间重新连接无法成功，已关闭");
                    exitRoom();

                }
            } else {
                showReconnectDialog();
            }
        }
    };

    /**
     * @param mediaCodec 0 软解;1 硬解
     */
    public void configureAvOptions(int mediaCodec) {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("mediacodec", mediaCodec);
        // Both timeouts are 30 * 1000 = 30000 ms.
        options.setInteger("timeout", 30 * 1000);
        options.setInteger("get-av-frame-timeout", 30 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", 1);
        options.setInteger("delay-optimization", 1);
        // 默认的缓存大小
        options.setInteger("cache-buffer-duration", 2000);
        // 最大的缓存大小
        options.setInteger("max-cache-buffer-duration", 4000);
        options.setInteger("start-on-prepared", 1);
        // 128 * 1024 = 131072 bytes of stream are probed.
        options.setInteger("probesize", 128*1024);
        // videoView must already be assigned, which initPlayer does before calling this.
        videoView.setAVOptions(options);
    }




    /**
     * Posting through runOnUiThread lets this be called from any thread, including player
     * callbacks.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void showSummary(RoomStatus summary) {
        // Status "1" means the room is still live, so the stream is reloaded and counted as one
        // retry; any other value ends the visit.
        if (summary.getStatus().equals("1")) {
            retryCount++;
            reloadStream();
        } else {
            showToast("直播已经结束");
            exitRoom();
        }
    }

    @Override
    public void showEmptyState() {
        exitRoom();
    }

    public void showReconnectDialog() {
        // OK reloads the stream without touching retryCount; cancel leaves the room.
        mDialogHelper.showDialog(this, "提醒", "您的网络已经断开,请重试", new DialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
                reloadStream();
            }
        }, new DialogHelper.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                exitRoom();
            }
        });
    }

    public void reloadStream() {
        // The loading bar is shown first so the viewer sees progress until the player's buffering
        // indicator takes it over.
        loadingBar.setVisibility(View.VISIBLE);
        videoView.setVideoPath(streamUrl);
        videoView.start();
    }

    public void exitRoom() {
        if (mActivityStackManager != null) {
            // The activity is finished first and the presenter is then told which room was left;
            // both steps are skipped if their object is null.
            mActivityStackManager.finishActivity(this);
        }
        if (presenter != null) {
            presenter.onRoomLeft(roomId);
        }
    }

    public void playPraiseAnimation(HiPraiseAnimationView praiseView) {
        praiseView.addPraise(new org.limlee.hipraiseanimationlib.HiPraise(getHeartBitmap()));
    }

    public Bitmap getHeartBitmap() {
        Bitmap bitmap;
        // A new Random is created on each call, so every heart is an independent pick among the
        // eleven ids.
        int resDrawable = HEART_ICONS[new Random().nextInt(HEART_ICONS.length)];
        SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(resDrawable);
        if (bitmapSoftReference != null) {
            bitmap = bitmapSoftReference.get();
        } else {
            bitmap = null;
        }

        // Null both when the id was never cached and when the soft reference was cleared; in
        // either case the bitmap is decoded and cached again.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resDrawable);
            bitmapCache.put(resDrawable, new SoftReference<>(bitmap));
        }
        return bitmap;
    }


    public void slideInView(final View view, int duration, final FrameControl frameControl) {
        try {
            int w = view.getWidth();
            // Slides from one view width to the left into place; for a width of 300 the view moves
            // from x -300 to 0, and a view not yet laid out has width 0 and does not move.
            slideAnimation = new TranslateAnimation(-w, 0, 0, 0);
            slideAnimation.setDuration(duration);
            view.setAnimation(slideAnimation);
            slideAnimation.startNow();
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide the view stays visible for 1000 ms, then it is hidden, its
                    // animation cleared, and frameControl marked ready if one was given.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.INVISIBLE);
                            view.clearAnimation();
                            if (frameControl != null)
                                frameControl.setReady(true);
                        }
                    }, 1000);//延迟1秒
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void sendPurchaseNotice() {
        try {
            String name = AppSession.currentUser.getNickName();
            int length = name.length();
            // 只保留首字符和倒数第二个字符，中间用***代替
            name = name.substring(0, 1) + "***" + name.substring(length - 2, length - 1);
            // The message text is the masked name, three spaces and a fixed purchase label, sent
            // to the presenter for the current roomId.
            ControlAttachment controlAttachment = new ControlAttachment(470, 474, "", name + "   " + "正要购买");
            presenter.onCustomMessageReceived(roomId, controlAttachment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome of requestOverlayPermission.
     */
    interface OverlayPermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();

    }

    public void requestOverlayPermission(OverlayPermissionCallback callback) {
        // A null callback makes the request a no-op; nothing is shown or stored.
        if (callback == null)
            return;
        this.overlayCallback = callback;
        // Below Android 6.0 nothing else happens and neither callback method is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限
            if (!Settings.canDrawOverlays(this)) {
                ToastUtils.showLong("开启浮窗权限，可以边购买边看，请授权！");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            } else {
                // Already granted, so the callback runs at once without leaving the app.
                this.overlayCallback.onPermissionGranted();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; whether the permission was granted is read again from
        // Settings.
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtils.show("权限授予失败，无法开启悬浮窗");
                    if (overlayCallback != null) {
                        overlayCallback.onPermissionDenied();
                    }
                } else {
                    // On success only a toast is shown and the callback is not invoked; the user
                    // taps again, and requestOverlayPermission then takes its already-granted
                    // branch.
                    ToastUtils.show("权限授予成功！请重新点击");

                }
            }
        }
    }
}
