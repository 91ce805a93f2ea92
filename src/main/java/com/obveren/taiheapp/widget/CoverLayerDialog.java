/*
 * Home-page popup ad. fetch loads the popup config from the shop server and opens a
 * CoverLayerDialog only when the config has an image, the activity is not finishing, the popup has
 * not been shown before and currentDialog is not showing; the popup is marked as shown before it
 * opens. The dialog builds its view in code, an image loaded from imgUrl with a close button
 * below, and sends both clicks to onViewClicked. Shown popups are remembered in a private
 * SharedPreferences file, keyed by id, or by image URL when the id is empty, so each popup appears
 * at most once while that data is kept.
 */
package com.obveren.taiheapp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.annotations.SerializedName;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.SimpleHttpCallback;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.shopping.config.AppUrls;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.utils.http.HttpClient;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 首页弹窗（蒙层广告）：服务端配置了弹窗且该弹窗未展示过时显示，点击图片打开其链接
 */
public class CoverLayerDialog extends BaseDialog {

    private static final String PREFS_NAME = "CoverLayerDialog";
    /**
     * Static guard against overlapping requests: a fetch while another is in flight returns at
     * once, and both result paths clear the flag.
     */
    private static boolean fetching;

    private final CoverLayer coverLayer;

    interface CoverLayerService {
        @GET("app/home/coverLayer")
        Observable<CoverLayer> getCoverLayer();
    }

    public static class CoverLayer {
        @SerializedName("id")
        public String id;
        @SerializedName("imgUrl")
        public String imgUrl; //弹窗图片
        @SerializedName("link")
        public String link;   //点击打开的链接
    }

    /**
     * 获取首页弹窗配置，有未展示过的弹窗时显示
     */
    public static void fetch(final Activity activity) {
        if (fetching) {
            return;
        }
        fetching = true;
        // The service is built on the current server URL on each fetch.
        CoverLayerService service = HttpClient.createRxService(AppUrls.serverUrl(), CoverLayerService.class);
        HttpManager.execute(service.getCoverLayer(), new SimpleHttpCallback<CoverLayer>() {
            @Override
            public void onSuccess(CoverLayer coverLayer) {
                fetching = false;
                // Skips the popup when the config has no image or the activity is finishing, so no
                // dialog is attached to a closing window.
                if (coverLayer == null || TextUtils.isEmpty(coverLayer.imgUrl) || activity.isFinishing()) {
                    return;
                }
                SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                // For example, a config with an empty id and image URL X is keyed on X, so
                // changing the image makes it show again.
                String key = TextUtils.isEmpty(coverLayer.id) ? coverLayer.imgUrl : coverLayer.id;
                if (!prefs.getBoolean(key, false) && (currentDialog == null || !currentDialog.isShowing())) {
                    // The flag is saved before show; apply updates memory at once, so a later
                    // fetch sees the popup as already shown.
                    prefs.edit().putBoolean(key, true).apply();
                    new CoverLayerDialog(activity, coverLayer).show();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                fetching = false;
            }
        });
    }

    public CoverLayerDialog(Context context, CoverLayer coverLayer) {
        super(context, R.style.DialogTransletTheme);
        this.coverLayer = coverLayer;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(context);
        // The ids let onViewClicked tell the image apart from the close button.
        image.setId(R.id.coverLayerImage);
        image.setAdjustViewBounds(true);
        image.setOnClickListener(this);
        ImageLoader2.load(coverLayer.imgUrl).into(image);
        // The image width is fixed at 280 dp, and adjustViewBounds with WRAP_CONTENT lets the
        // height follow the picture's aspect ratio.
        layout.addView(image, new LinearLayout.LayoutParams((int) DisplayUtils.dpToPx(280), LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView close = new ImageView(context);
        close.setId(R.id.coverLayerClose);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(this);
        // The close button is a 36 dp square placed 20 dp below the image.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams((int) DisplayUtils.dpToPx(36), (int) DisplayUtils.dpToPx(36));
        closeParams.topMargin = (int) DisplayUtils.dpToPx(20);
        layout.addView(close, closeParams);

        FrameLayout root = new FrameLayout(context);
        // The column is centred inside a FrameLayout root.
        root.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    public void onViewClicked(View v) {
        // An image click opens the link only when one is set; every click, on the image or on
        // close, then dismisses the dialog.
        if (v.getId() == R.id.coverLayerImage && !TextUtils.isEmpty(coverLayer.link)) {
            UrlRouter.open(getContext(), coverLayer.link);
        }
        dismiss();
    }
}
