/*
 * Fetches a room's details by id and opens the screen that matches them. The request runs on the
 * io scheduler and its result is observed on the Android main thread, where the chosen Activity is
 * started with the model as an extra. Errors are shown as a toast with the server's display
 * message.
 */
package com.synono.bizlive.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.synono.bizlive.R;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.live.WatchLiveLandActivity;
import com.synono.bizlive.live.WatchLiveProtActivity;
import com.synono.bizlive.model.RoomInfoModel;
import com.synono.bizlive.video.PlayVdeoProtActivity;
import com.synono.bizlive.video.PlayVideoLandActivity;

/**
 * 房间跳转
 */

public class RoomJumper {

    /**
     * 通过id查找房间并跳转
     */
    public static void openRoom(final Activity activity, @NonNull String roomId) {
        LiveApi.getRoomInfo2(roomId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve<RoomInfoModel>(null) {
                    @Override
                    public void onNext1(@NonNull RoomInfoModel roomInfoModel) {

                        jumpToRoom(roomInfoModel);
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException e) {
                        // The exception's display text is shown as is.
                        ToastUtils.show(e.getDisplayMessage());
                    }

                    @Override
                    public void onComplete1() {

                    }

                    // Chooses among four Activities: getRoomInfoField24 selects the live or
                    // playback pair, then a getRoomInfoField10 of "1" picks the Prot class and any
                    // other value the Land class.
                    public void jumpToRoom(@NonNull RoomInfoModel model) {
                        // A null model only shows an error toast and opens nothing.
                        if (model == null) {
                            ToastUtils.show("信息有误，请刷新");
                        } else {
                            Intent intent = null;
                            if (model.getRoomInfoField24().equals("1")) {
                                //直播
                                if (model.getRoomInfoField10().equals("1")) {
                                    intent = new Intent(activity, WatchLiveProtActivity.class);
                                } else {
                                    intent = new Intent(activity, WatchLiveLandActivity.class);
                                }
                            } else if (model.getRoomInfoField24().equals("2")) {
                                //回放
                                if (model.getRoomInfoField10().equals("1")) {
                                    intent = new Intent(activity, PlayVdeoProtActivity.class);
                                } else {
                                    intent = new Intent(activity, PlayVideoLandActivity.class);
                                }
                            }

                            // The extra key is the text of the intent_to_room string resource, so
                            // any screen reading the model needs that same key.
                            intent.putExtra(activity.getString(R.string.intent_to_room), model);
                            activity.startActivity(intent);
                        }
                    }
                });
    }
}
