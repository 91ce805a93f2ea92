/*
 * Plays a recorded room video in portrait and shows the room's goods cart beside it. onCreate
 * takes the RoomInfoModel and optional explain goods from the Intent, creates the
 * ShopCartPresenter and sets the layout from getLayoutId; initViews binds the views, the host info
 * and the video path, and setListeners wires clicks and loads the cart. Playback starts in
 * onResume, pauses in onPause and stops in onDestroy. The cart dialog is created once, and its
 * callbacks update the count and the explain-goods label.
 */
package com.synono.bizlive.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cactus.ctbaselibrary.GlideApp;
import com.cactus.ctbaselibrary.base.BaseActivity;
import com.cactus.ctbaselibrary.utils.DeviceUtils;
import com.cactus.ctbaselibrary.utils.StatusBarUtils;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.cactus.ctbaselibrary.utils.Utils;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.synono.bizlive.R;
import com.synono.bizlive.live.ShoppingCartDialog;
import com.synono.bizlive.live.ShoppingCartManager;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

/**
 * 视频回放页（竖屏）
 */
public class PlayVdeoProtActivity extends BaseActivity implements ShopCartContract.View2, View.OnClickListener {

    /**
     * Required: initViews and setListeners dereference it without a null check.
     */
    protected RoomInfoModel roomInfo;
    protected ShopCartGoodsInfoModel.ContentBean explainGoods;   //从购物车“讲解”进入时的商品
    /**
     * Assigned only in setPresenter; setListeners and onDestroy call it, so it must be set before
     * they run.
     */
    protected ShopCartContract.Presenter presenter;

    protected PLVideoView videoView;
    protected ImageView coverView;
    protected ProgressBar loadingBar;
    protected ImageButton closeButton;
    protected ImageView hostAvatarView;
    protected TextView hostNameView;
    protected TextView explainGoodsView;
    protected TextView shopCartCountView;
    protected ShoppingCartDialog shopCartDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the room data exists before any base-class setup runs; an
        // Intent without extras throws here.
        roomInfo = getIntent().getExtras().getParcelable(getString(R.string.intent_to_room));
        explainGoods = (ShopCartGoodsInfoModel.ContentBean) getIntent().getSerializableExtra(getString(R.string.intent_to_goods));
        StatusBarUtils.statusBarFullScreen(this, true);
        super.onCreate(savedInstanceState);
        new ShopCartPresenter(this);
        setContentView(getLayoutId());
    }

    /**
     * Overridden by the landscape subclass, which swaps the layout and keeps all the logic.
     */
    protected int getLayoutId() {
        return R.layout.activity_play_video_prot;
    }

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (ShopCartContract.Presenter) presenter;
    }

    @Override
    protected void initViews() {
        videoView = findViewById(R.id.plVideoView);
        coverView = findViewById(R.id.iv_live_cover);
        loadingBar = findViewById(R.id.pb_open_live);
        closeButton = findViewById(R.id.btn_live_close);
        hostAvatarView = findViewById(R.id.iv_live_host_avatar);
        hostNameView = findViewById(R.id.tv_live_host_name);
        explainGoodsView = findViewById(R.id.tv_explain_goods);
        shopCartCountView = findViewById(R.id.tv_shop_cart);

        hostNameView.setText(roomInfo.getHostName());
        GlideApp.with(this)
                .load(roomInfo.getHostAvatar())
                .error(R.mipmap.live_def_user)
                .placeholder(R.mipmap.live_def_user)
                .circleCrop()
                .into(hostAvatarView);
        if (explainGoods != null) {
            // The label is the explain string resource followed by the goods name, and is made
            // visible only when goods were passed in.
            explainGoodsView.setText(getString(R.string.live_explain_goods) + explainGoods.getGoodsName());
            explainGoodsView.setVisibility(View.VISIBLE);
        }

        videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        videoView.setCoverView(coverView);
        videoView.setBufferingIndicator(loadingBar);
        // On completion the cover is shown again over the last frame, and a toast reports the end.
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer player) {
                coverView.setVisibility(View.VISIBLE);
                ToastUtils.show(getString(R.string.live_video_end));
            }
        });
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer player, int errorCode) {
                ToastUtils.show(getString(R.string.live_video_error));
                return true;
            }
        });
        // Only the path is set here; playback begins in onResume.
        videoView.setVideoPath(roomInfo.getPlayUrl());
    }

    @Override
    protected void setListeners() {
        closeButton.setOnClickListener(this);
        shopCartCountView.setOnClickListener(this);
        // Loads the cart with the room's session id and the value 1 for the screenType parameter.
        presenter.loadShopCartGoods(roomInfo.getSessionId(), 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        presenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_live_close) {
            mActivityStackManager.finishActivity(this);
        } else if (v.getId() == R.id.tv_shop_cart) {
            showShopCartDialog();
        }
    }

    @Override
    public void showShopCartGoods(ShopCartGoodsInfoModel model) {
        // Appending an empty string turns the int into text; passing the int alone would select
        // the setText overload that takes a string resource id.
        shopCartCountView.setText(model.getTotal() + "");
    }

    @Override
    public void hideLoading() {
        mDialogHelper.stopLoadingDialog();
    }

    /**
     * Builds the dialog on first use and reuses it afterwards, so its arguments and listener are
     * set only once per activity instance.
     */
    protected void showShopCartDialog() {
        if (shopCartDialog == null) {
            Bundle args = new Bundle();
            // Dialog height argument: the screen height run through Utils.px2dip, then halved with
            // integer division, so a result of 641 gives 320.
            args.putInt(getString(R.string.bundle_shopping_cart_data), Utils.px2dip(this, DeviceUtils.getScreenHeight(this)) / 2);
            args.putString(getString(R.string.bundle_shopping_cart_roomId), roomInfo.getSessionId());
            shopCartDialog = (ShoppingCartDialog) ShoppingCartDialog.newInstance(ShoppingCartDialog.class, args);
            shopCartDialog.setCartListener(new ShoppingCartDialog.ShoppingCartListener() {
                @Override
                public void onGoodsClicked(ShopCartGoodsInfoModel.ContentBean goods) {
                    ShoppingCartManager.getInstance().dispatchGoodsClick(PlayVdeoProtActivity.this, goods);
                }

                @Override
                public void onGoodsDeleted(ShopCartGoodsInfoModel.ContentBean goods) {
                    // This callback replaces explainGoods with the given goods and shows its name
                    // in the explain label, the same way initViews shows the goods from the
                    // Intent.
                    explainGoods = goods;
                    explainGoodsView.setText(getString(R.string.live_explain_goods) + goods.getGoodsName());
                    explainGoodsView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onGoodsCountChanged(String count) {
                    shopCartCountView.setText(count);
                }

                @Override
                public void onCartDismissed() {
                }
            });
        }
        // Showing a fragment that is already added throws, so a second tap while the dialog is
        // open does nothing.
        if (!shopCartDialog.isAdded()) {
            shopCartDialog.show(getSupportFragmentManager(), getString(R.string.dialog_tag_shop_cart));
        }
    }
}
