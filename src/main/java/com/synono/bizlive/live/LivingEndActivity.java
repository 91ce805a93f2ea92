/*
 * Shows the summary screen after a live broadcast ends. It displays the avatar, name, duration,
 * fan, praise, income and viewer figures, with a blurred cover image as the background. onCreate
 * takes the summary model from the launching intent's extras before anything else, so fillViews,
 * reached through initViews, can read it. The close button finishes the activity through the
 * shared activity stack manager.
 */
package com.synono.bizlive.live;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.cactus.ctbaselibrary.GlideApp;
import com.cactus.ctbaselibrary.base.BaseActivity;
import com.cactus.ctbaselibrary.utils.ImageUtils;
import com.cactus.ctbaselibrary.utils.StringUtils;
import com.synono.bizlive.R;
import com.synono.bizlive.model.FinishLiveInfoModel;

/**
 * 直播结束
 */
public class LivingEndActivity extends BaseActivity implements View.OnClickListener {

    private ImageView portraitView;
    private TextView nameView;
    private TextView titleView;
    private TextView liveTimeView;
    private TextView incomeView;
    private TextView spectatorNumView;
    private TextView praiseNumView;
    private TextView addFanNumView;
    private Button closeButton;
    private TextView audienceNumView;

    private FinishLiveInfoModel liveInfo;
    private ImageView backgroundView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate and setContentView so the model exists before any view setup;
        // getExtras is dereferenced directly, so the activity must be started with extras.
        liveInfo = getIntent().getExtras().getParcelable(getString(R.string.intent_to_living_end));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_end);
    }

    @Override
    protected void initViews() {
        portraitView = findViewById(R.id.iv_user_portrait);
        nameView = findViewById(R.id.tv_user_name);
        titleView = findViewById(R.id.tv_title);
        liveTimeView = findViewById(R.id.tv_live_time);
        incomeView = findViewById(R.id.tv_income_glod);
        spectatorNumView = findViewById(R.id.tv_spectator_num);
        praiseNumView = findViewById(R.id.tv_praise_num);
        addFanNumView = findViewById(R.id.tv_add_fan_num);
        closeButton = findViewById(R.id.btn_close);
        audienceNumView = findViewById(R.id.tv_audience_num);
        backgroundView = findViewById(R.id.iv_background);

        // Views are filled only after all the lookups above, since fillViews writes to each of
        // them.
        fillViews();
    }

    private void fillViews() {
        // Without a model, every view keeps its layout defaults.
        if (liveInfo != null) {
            // The default user image serves as both placeholder and error image, and the avatar is
            // cropped to a circle.
            GlideApp.with(this).load(liveInfo.getAvatar())
                    .error(R.mipmap.live_def_user)
                    .placeholder(R.mipmap.live_def_user)
                    .circleCrop()
                    .into(portraitView);
            // An empty or missing nickname falls back to a fixed default name.
            if (!StringUtils.checkNull(liveInfo.getNickName())) {
                nameView.setText(liveInfo.getNickName());
            } else {
                nameView.setText("小泰");
            }
            // Duration comes straight from the model in minutes; a value of 45, for example, shows
            // 45 between the label and the minutes unit.
            liveTimeView.setText("直播时长：" + liveInfo.getLiveLength() + "分钟");
            addFanNumView.setText(liveInfo.getFansNum());
            // Appending an empty string turns the value into a string before setText.
            praiseNumView.setText(liveInfo.getPraiseNum() + "");
            incomeView.setText(liveInfo.getCoupon() + "");
            spectatorNumView.setText(liveInfo.getOnLineNum());

            // 封面图模糊后作为背景
            GlideApp.with(this)
                    .asBitmap()
                    .load(liveInfo.getCoverPhoto())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap o, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // Blurred with radius 20 before display.
                            backgroundView.setImageBitmap(ImageUtils.renderScriptBlur(o, 20f));
                        }
                    });

        }

    }

    @Override
    protected void setListeners() {
        closeButton.setOnClickListener(this);
    }

    /**
     * Any click finishes this activity, and only the close button registers this listener.
     */
    @Override
    public void onClick(View v) {
        mActivityStackManager.finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
