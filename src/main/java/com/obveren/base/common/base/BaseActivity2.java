/*
 * Activity base class that places page fragments in the window's content view and keeps one
 * loading dialog for the activity. It also tints the status bar, switching to dark icons when the
 * chosen color is light.
 */
package com.obveren.base.common.base;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.core.base.CoreActivity;

/**
 * 业务模块的 Activity 基类：页面内容由 Fragment 承载，放在 Activity 的内容区中
 */
public class BaseActivity2 extends CoreActivity {

    /**
     * 承载页面 Fragment 的容器
     */
    public static final int CONTAINER_ID = android.R.id.content;

    /**
     * 用 fragment 替换当前页面
     */
    public void replaceFragment(Fragment fragment) {
        // commitAllowingStateLoss still commits after the activity has saved its state instead of
        // throwing. The change can then be lost if the activity is later restored from that saved
        // state.
        getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 把 fragment 加到内容区
     */
    public void addFragment(Fragment fragment) {
        // Unlike replaceFragment, this keeps any fragments already in the container, so the new
        // one is layered above them.
        getSupportFragmentManager().beginTransaction()
                .add(CONTAINER_ID, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Created on the first showLoadingDialog and reused after that, so repeated show calls never
     * stack dialogs.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * 查找控件，找不到时返回 null
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T f(@IdRes int id) {
        // Unchecked cast: if T does not match the real view type, the ClassCastException surfaces
        // at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Dismissing before any show is a no-op, because the dialog does not exist yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置状态栏颜色；浅色状态栏时使用深色图标
     */
    protected void configStatusBar(int color) {
        // setStatusBarColor needs API 21, so on older devices the status bar is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // The color only shows once the translucent flag is cleared and the window is told to draw
        // the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-status-bar icon flag exists from API 23. On 21–22 only the color changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = window.getDecorView().getSystemUiVisibility();
            if (isLightColor(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    private static boolean isLightColor(int color) {
        // Weighted brightness check. White gives 255, which is light, so dark icons are used. Pure
        // red gives about 76, so the icons stay white.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 186;
    }
}
