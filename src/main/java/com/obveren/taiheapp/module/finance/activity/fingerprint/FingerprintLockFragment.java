/*
 * Shows one switch for fingerprint unlock, with the flag stored in UserPrefs deciding the real
 * state. Turning the switch on opens a fingerprint dialog, and the flag is written only after a
 * successful scan. Turning it off asks for confirmation before the flag is cleared. The fail and
 * cancel callbacks move the switch back, so it ends up matching the stored flag.
 */
package com.obveren.taiheapp.module.finance.activity.fingerprint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.utils.EventRegistry;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;

public class FingerprintLockFragment extends BaseFragment2 {

    /**
     * Created lazily from the hosting activity on the first attempt to enable, then kept for later
     * attempts.
     */
    private FingerprintManagerCompat fingerprintManager;
    private SlipButton lockSwitch;

    public static FingerprintLockFragment newInstance() {
        return new FingerprintLockFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // Inflation and initViews run only while rootView is null. After that the same view is
        // returned, so the listener is not attached a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_fingerprint_lock, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("指纹", this);

        lockSwitch = (SlipButton) findView(R.id.fingerprintSlipButton);
        // Seeds the switch from the saved flag so the screen opens in the stored state.
        if (UserPrefs.isFingerprintUnlock()) {
            lockSwitch.setHistoryChosen(true);
        } else {
            lockSwitch.setHistoryChosen(false);
        }
        lockSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @RequiresApi(api = 23)
            @Override
            public void onChanged(boolean slidingButtonChecker) {
                if (slidingButtonChecker) {
                    // If the flag is already set, switching on does nothing; no second scan is
                    // started.
                    if (!UserPrefs.isFingerprintUnlock()) {
                        if (fingerprintManager == null)
                            fingerprintManager = FingerprintManagerCompat.from(getActivity());
                        FingerprintDialog dialog = new FingerprintDialog(getActivity(), 1, new FingerprintDialog.Callback2() {
                            @Override
                            public void success() {
                                // Only this success path writes the flag. The current time in
                                // epoch milliseconds is stored alongside it through
                                // setGestureTime.
                                ToastUtils2.show("开启成功");
                                UserPrefs.setFingerprintUnlock(true);
                                UserPrefs.setGestureTime(System.currentTimeMillis());
                            }

                            @Override
                            public void fail(int reason) {
                                // Only reason 1 shows a toast. For every reason the switch slides
                                // back off, because the flag was never written.
                                if (1 == reason)
                                    ToastUtils2.show("开启失败");

                                lockSwitch.setHistoryChosen(false);
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Switching off acts only when the flag is set. 取消 (cancel) puts the switch
                    // back on, and only 关闭 (close) clears the flag.
                    if (UserPrefs.isFingerprintUnlock()) {
                        AlertHelper.showConfirm(getActivity(), "确定关闭指纹解锁?", "取消", new View.OnClickListener() {//如果取消,再把滑动按钮设置过去
                            @Override
                            public void onClick(View view) {
                                lockSwitch.setHistoryChosen(true);
                                // Both buttons dismiss the static AlertHelper.dialog and then null
                                // it out.
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        }, "关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserPrefs.setFingerprintUnlock(false);
                                ToastUtils2.show("关闭成功");
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        });
                    }
                }
            }
        });
    }
}
