/*
 * Shows the gesture-lock settings screen: each resume fetches the user's gesture password from the
 * server, mirrors it into UserPrefs, and then updateGestureSwitch sets the switch and shows either
 * the "enable" text or the "modify gesture" entry. Turning the switch on opens GesturePwdActivity
 * in set mode. Turning it off asks for confirmation and then clears the password on the server.
 * The fields isSwitchChanging and ignoreSwitchChange are shared by all these callbacks so that the
 * listener skips exactly one onChanged event after the switch state is set from code.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brateria.android.common.widget.LockPatternView;
import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.api.GestureRepository;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.GesturePwdModel;
import com.obveren.taiheapp.utils.LockPatternCodec;

public class GestureSettingFragment extends TitleBarFragment {

    private SlipButton gestureSwitch; // 开关
    private LinearLayout gestureTxtLayout; // 开启手势按钮
    private View updateGestureView; // 修改手势密码按钮
    /**
     * Area handed to LoadingHelper, which shows the loading state and, on failure, the error state
     * with a retry that runs retryRunnable.
     */
    private View loadingView;

    // 是否为首次刷新开关状态
    private boolean isSwitchChanging = false;
    // 为true时忽略下一次开关状态变化
    private boolean ignoreSwitchChange = false;
    private LoadingDialog2 progressDialog;
    private LoadingHelper loadingHelper;

    public static GestureSettingFragment newInstance() {
        return new GestureSettingFragment();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Retry action passed to LoadingHelper; it repeats the same server fetch that onResumeSafe
     * starts.
     */
    private Runnable retryRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            loadGesturePwd();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated without a parent; setContent places the view inside the TitleBarFragment
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_gestur, null);
        setContent(view);
        setTitle("手势");

        gestureSwitch = (SlipButton) view.findViewById(R.id.gesture_slipbtn);
        gestureTxtLayout = (LinearLayout) view.findViewById(R.id.gesture_txt);
        updateGestureView = view.findViewById(R.id.update_gesture);
        loadingView = view.findViewById(R.id.gesture_loadingView);

        // Marks the first refresh, so the first updateGestureSwitch call leaves ignoreSwitchChange
        // false and the listener reacts to the next change.
        isSwitchChanging = true;

        updateGestureView.setOnClickListener(this);

        // Non-cancelable dialog shown only while the request that turns the gesture off is
        // running.
        progressDialog = new LoadingDialog2(getActivity());
        progressDialog.setCancelable(false);

        // The loading state stays visible until loadGesturePwd, started from onResumeSafe, calls
        // hide or showError.
        loadingHelper = LoadingHelper.create(loadingView, retryRunnable);
        loadingHelper.showLoading();
    }

    /**
     * 从服务器加载手势密码
     */
    private void loadGesturePwd() {
        // 刷新用户的手势密码状态
        run(GestureRepository.fetchGesturePwd(), new HttpCallback<GesturePwdModel>() {
            @Override
            public void onSuccess(GesturePwdModel response) {
                progressDialog.dismiss();
                loadingHelper.hide();
                // An empty password leaves the local prefs untouched. A non-empty one is decoded
                // from the server form into cells, turned into a pattern string, and encoded with
                // PatternEncoder, which is the same form GestureVerifyFragment builds from a drawn
                // pattern before comparing.
                if (!response.pwd.isEmpty()) {
                    String pwd = com.brateria.android.toolkit.security.PatternEncoder.encode(LockPatternView.patternToString(LockPatternCodec.decode(response.pwd)));
                    // 刷新本地的手势密码状态
                    UserPrefs.setGestureSet(true);
                    // 刷新本地手势密码
                    UserPrefs.setGesturePasswordContent(pwd);
                    // 设置更新手势密码的时间
                    if (UserPrefs.isUserLoggedIn() && !TextUtils.isEmpty(UserPrefs.getGesturePasswordContent())
                            && UserPrefs.isGestureSet()) {
                        UserPrefs.setGestureTime(System.currentTimeMillis());
                    }
                }
                updateGestureSwitch();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingHelper.showError(code, msg);
                // On failure the switch is still refreshed, using whatever gesture state is
                // already in UserPrefs.
                updateGestureSwitch();
            }
        });
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        loadGesturePwd();
    }

    /**
     * 更新手势密码开关的状态
     */
    private void updateGestureSwitch() {
        if (UserPrefs.isGestureSet()) { // 手势密码开启后会出现修改手势密码界面

            // The first call after creation sets ignoreSwitchChange to false, and every later call
            // sets it to true. For example, the first resume leaves it false, while a second
            // resume makes the listener consume the next onChanged.
            if (isSwitchChanging) {
                ignoreSwitchChange = false;
            } else {
                ignoreSwitchChange = true;
            }
            isSwitchChanging = false;
            gestureSwitch.setHistoryChosen(true);
            // 设置显示属性
            gestureTxtLayout.setVisibility(View.GONE);
            updateGestureView.setVisibility(View.VISIBLE);
        } else {
            if (isSwitchChanging) {
                ignoreSwitchChange = false;
            } else {
                ignoreSwitchChange = true;
            }
            isSwitchChanging = false;
            gestureSwitch.setHistoryChosen(false);
            // 设置显示属性
            gestureTxtLayout.setVisibility(View.VISIBLE);
            updateGestureView.setVisibility(View.GONE);
        }

        // Installed again on every refresh, so each load replaces the previous listener.
        gestureSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                if (ignoreSwitchChange) {
                    ignoreSwitchChange = false;
                } else {
                    if (checkState) { // 开关打开
                        // No local state changes here; the new gesture shows up when onResume
                        // reloads it from the server.
                        startActivity(GesturePwdActivity.createIntent(getActivity(), GesturePwdActivity.MODE_SET));
                        getActivity().overridePendingTransition(0, 0);
                    } else { // 关闭手势密码界面
                        AlertHelper.show(getActivity(), "确定关闭手势密码", "取消", new View
                                .OnClickListener() {  // 取消
                            @Override
                            public void onClick(View v) {
                                // AlertHelper keeps the open dialog in a static field, so it is
                                // dismissed and cleared by hand before anything else runs.
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                                if (isSwitchChanging) {
                                    ignoreSwitchChange = false;
                                } else {
                                    ignoreSwitchChange = true;
                                }
                                isSwitchChanging = false;
                                // Cancel puts the switch back on, using the same skip-one-event
                                // rule as updateGestureSwitch.
                                gestureSwitch.setHistoryChosen(true);
                            }
                        }, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressDialog.show();
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                                // An empty string sent as the new gesture password turns the
                                // gesture off on the server.
                                run(GestureRepository.modifyGesturePwd(""), new HttpCallback<EmptyResponse>() {
                                    @Override
                                    public void onSuccess(EmptyResponse response) {
                                        progressDialog.dismiss();
                                        // On success the views and the set flag are updated
                                        // directly, without another fetch, and the stored gesture
                                        // content is left as it is.
                                        gestureTxtLayout.setVisibility(View.VISIBLE);
                                        updateGestureView.setVisibility(View.GONE);
                                        UserPrefs.setGestureSet(false);
                                        ToastUtils2.show("手势密码关闭成功！");
                                    }

                                    @Override
                                    public void onFailure(ServerResultCode code, String msg) {
                                        progressDialog.dismiss();
                                        // On failure the switch goes back to on, because the
                                        // server still holds the gesture.
                                        if (isSwitchChanging) {
                                            ignoreSwitchChange = false;
                                        } else {
                                            ignoreSwitchChange = true;
                                        }
                                        isSwitchChanging = false;
                                        gestureSwitch.setHistoryChosen(true);
                                        ToastUtils2.show("手势密码关闭失败！");
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_gesture:
                // Opens the modify flow with its extra flag set to true, without a transition
                // animation.
                startActivity(GesturePwdActivity.createIntentWithFlag(getActivity(), GesturePwdActivity.MODE_MODIFY, true));
                getActivity().overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

}
