/*
 * Fragment base class that adds navigation helpers swapping fragments inside the host activity's
 * container view, BaseActivity2.CONTAINER_ID, plus keyboard hiding and a lazily created loading
 * dialog. Every navigation helper does nothing unless the host is a FragmentActivity. Each commit
 * allows state loss, so a call made after the host has saved its state does not throw.
 */
package com.obveren.base.common.base;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obveren.base.dialog.LoadingDialog2;

/**
 * 业务模块的 Fragment 基类：在 core 的 BaseFragment2 之上增加页面切换（在宿主 Activity 的内容区中替换/叠加 Fragment）、
 * 收起键盘和加载框
 */
public class BaseFragment2 extends com.obveren.core.base.BaseFragment2 {

    /**
     * Created on the first showLoadingDialog call and reused afterwards, so it stays bound to the
     * activity present at that first call.
     */
    private LoadingDialog2 loadingDialog;

    public View getRootView() {
        return rootView;
    }

    /**
     * 在 rootView 中查找控件，找不到时返回 null
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T f(@IdRes int id) {
        // Returns null before the view exists. The cast is unchecked, so a wrong target type fails
        // only where the caller assigns the result.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * 把 fragment 加到宿主 Activity 的内容区（不入返回栈）
     */
    public void addFragment(Fragment fragment) {
        // Adds on top of the current fragment without a back-stack entry, so Back does not remove
        // the added fragment.
        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(BaseActivity2.CONTAINER_ID, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 用新的 Fragment 替换当前页面
     */
    protected void replaceFragment(Fragment fragment) {
        Activity activity = getActivity();
        // Inside a BaseActivity2, the host's own replaceFragment decides how to replace; any other
        // FragmentActivity gets a plain replace with no back stack.
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).replaceFragment(fragment);
        } else if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(BaseActivity2.CONTAINER_ID, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 用新的 Fragment 替换当前页面，返回键回到当前页面
     */
    protected void replaceFragmentNeedToStack(Fragment fragment) {
        Activity activity = getActivity();
        // addToBackStack(null) lets Back or popFragment restore the fragment that was replaced.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(BaseActivity2.CONTAINER_ID, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 在当前页面之上叠加一个 Fragment，返回键（或 popFragment）移除它
     */
    protected void addFragmentNeedToStack(Fragment fragment) {
        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(BaseActivity2.CONTAINER_ID, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 移除最近一次入栈的页面
     */
    protected void popFragment() {
        Activity activity = getActivity();
        // popBackStack is asynchronous and does nothing when the back stack is empty.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
        }
    }

    protected void hideInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still lets the input method close
        // the keyboard.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showLoadingDialog() {
        // A detached fragment has no activity to host the dialog, so the call is skipped.
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
