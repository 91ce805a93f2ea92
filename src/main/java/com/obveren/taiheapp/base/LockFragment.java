/*
 * Base fragment for pages that need unlock protection. Its layout comes from @ContentLayout, and
 * the view is inflated once and injected before initViews. checkLock sends a logged-in user to
 * fingerprint or gesture unlock when the last unlock is more than 15 minutes old. Requests
 * registered with addCall are cancelled in onDestroySafe.
 */
package com.obveren.taiheapp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.taiheapp.module.finance.activity.GesturePwdActivity;
import com.obveren.taiheapp.utils.annotation.ViewInjector;

import java.util.LinkedList;

import okhttp3.Call;

/**
 * 需要解锁保护的页面：有 @ContentLayout 时用它作布局，并在 initViews 之前绑定 @BindView / @OnClick；
 * checkLock() 在上次解锁超过15分钟时要求指纹或手势解锁；addCall() 的请求在页面销毁时取消。
 */
public class LockFragment extends BaseFragment2 {

    /**
     * 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final long LOCK_INTERVAL = 15 * 60 * 1000;

    private final LinkedList<Call> calls = new LinkedList<>();

    @Override
    protected Integer getLayoutId() {
        int layoutId = ViewInjector.getLayoutId(getClass());
        // 0 from ViewInjector is turned into null, which tells the base class there is no layout.
        return layoutId == 0 ? null : layoutId;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The root view is kept across view recreation, so inflation, injection and initViews run
        // only once per fragment instance.
        if (rootView == null && getLayoutId() != null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ViewInjector.inject(rootView, this);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * 已登录且上次解锁超过15分钟时，打开指纹解锁（已开启）或手势解锁（已设置）
     */
    protected void checkLock() {
        if (!UserPrefs.isUserLoggedIn()) {
            return;
        }
        // abs means a stored time in the future also counts as expired. For example, 960000 ms
        // since the last unlock is more than 900000, so a lock screen opens.
        if (Math.abs(UserPrefs.getGestureTime() - System.currentTimeMillis()) > LOCK_INTERVAL) {
            // Fingerprint unlock is preferred when the device supports it and the user enabled it.
            // Otherwise gesture unlock opens if a pattern is stored and the gesture flag is set,
            // and if neither holds nothing happens.
            if (FingerprintUtils.isFingerprintAvailable(getActivity()) && UserPrefs.isFingerprintUnlock()) {
                ActivityNavigator.openFingerPrintPage(getActivity());
            } else if (!TextUtils.isEmpty(UserPrefs.getGesturePasswordContent()) && UserPrefs.isGestureSet()) {
                ActivityNavigator.openGesturePwd(getActivity(), GesturePwdActivity.MODE_UNLOCK);
            }
        }
    }

    /**
     * 请求与页面生命周期绑定，页面销毁时取消
     */
    public void addCall(Call call) {
        // Null is ignored, so callers can pass a request method's result directly.
        if (call != null) {
            calls.add(call);
        }
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        for (Call call : calls) {
            // Every registered call is cancelled, whether it has finished or not.
            call.cancel();
        }
        // Clearing the list drops the references to the cancelled calls.
        calls.clear();
    }
}
