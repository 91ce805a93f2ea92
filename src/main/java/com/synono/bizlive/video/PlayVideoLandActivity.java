/*
 * Landscape variant of the playback page: same behavior, with a landscape layout from getLayoutId.
 */
package com.synono.bizlive.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.synono.bizlive.R;

/**
 * 视频回放页（横屏）
 */
public class PlayVideoLandActivity extends PlayVdeoProtActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before the parent's onCreate reads the extras and sets the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video_land;
    }
}
