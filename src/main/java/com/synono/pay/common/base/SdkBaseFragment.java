/*
 * Base fragment for the pay SDK that wires the back-navigation icon, nested back-press handling,
 * fragment transactions in the activity content area, visibility helpers and request cancellation.
 * It registers with EventBus in onCreateSafe and unregisters in onDestroySafe. It records OkHttp
 * calls through addCall and cancels them on every pause, not only when finishing. Loading dialogs
 * are delegated to the host, which must be an SdkBaseActivity. Overrides of onViewCreated must
 * call super so that rootView is set, because getTextViewText and the id-based visibility helpers
 * look views up in it.
 */
package com.synono.pay.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.synono.pay.util.BackUtil;
import com.synono.pay.util.LoadingCoverController;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import pay.tairan.com.sdk.R;

public class SdkBaseFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Calls recorded by addCall. cancelAllRequests skips ones already cancelled, so repeated
     * pauses do not cancel a call twice.
     */
    private LinkedList<Call> callList = new LinkedList<>();

    protected LoadingCoverController loadingCoverController;

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getInstance().unregister(this);
    }

    public void addCall(Call call) {
        if (call != null) {
            callList.add(call);
        }
    }

    public void cancelAllRequests() {
        for (Call call : callList) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    public String getTextViewText(int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // rootView is unset or lacks the id.
        return ((TextView) rootView.findViewById(id)).getText().toString();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // A clickable root consumes touches, so they do not fall through to a fragment added
        // earlier under the same content area.
        rootView.setClickable(true);
        try {
            View iconNavBack = f(R.id.iv_nav_back);
            if (iconNavBack != null) {
                iconNavBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavClick();
                    }
                });
            }
            // BackUtil receives the icon even when it is null. An IllegalArgumentException from
            // this block is reported instead of propagating out of onViewCreated.
            BackUtil.setNavigateBack(iconNavBack);
        } catch (IllegalArgumentException ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    public boolean onBackpressed() {
        // Offers the back press to resumed, user-visible child SdkBaseFragments in list order. The
        // first child that returns true consumes it; otherwise this returns false and the caller
        // handles it.
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment fragment : childFragments) {
                if (fragment.isResumed() && fragment.getUserVisibleHint()
                        && fragment instanceof SdkBaseFragment
                        && ((SdkBaseFragment) fragment).onBackpressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void popupFromStack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onPauseSafe() throws Throwable {
        super.onPauseSafe();
        cancelAllRequests();
    }

    private InputMethodManager imm;

    @Override
    public void hideInput() {
        try {
            // Any exception here, including one from a detached fragment, is logged by the catch
            // instead of thrown. HIDE_NOT_ALWAYS leaves open a keyboard that was shown with
            // SHOW_FORCED.
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null && getActivity().getCurrentFocus() != null &&
                    getActivity().getCurrentFocus().getWindowToken() != null) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 替换Fragment，需要加到返回栈中
     *
     * @param fragment Fragment实例
     */
    public void replaceFragmentNeedToBack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The class name serves as both the tag and the back-stack name. commitAllowingStateLoss
        // lets the commit run after state is saved, but the change can be lost on restore.
        fragmentTransaction.replace(android.R.id.content, fragment, fragment.getClass().getName());
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 增加Fragment，需要加到返回栈中
     */
    public void addFragmentNeedToBack(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Unlike replace, add keeps the current fragment in android.R.id.content underneath the
        // new one, and popping the back stack removes only the added fragment.
        fragmentTransaction.add(android.R.id.content, fragment, fragment.getClass().getName());
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 增加Fragment
     */
    @Override
    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, fragment, fragment.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().remove(fragment).remove(fragment).commit();
    }

    /**
     * 替换fragment 但不加入到返回栈中
     */
    @Override
    public void replaceFragment(Fragment fragment) {
        // Nothing happens when the fragment is detached and getActivity returns null.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(android.R.id.content, fragment, fragment.getClass().getName());
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    protected void onNavClick() {
        // Pops this fragment manager's stack when it has entries and calls finishActivity only
        // when it is empty. For example, a count of 2 pops one entry, and a count of 0 finishes.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            popupFromStack();
        } else {
            finishActivity();
        }
    }

    @Override
    protected void setGone(View... views) {
        // A null view, or an id missing from rootView in the id-based helpers, throws
        // NullPointerException.
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setGone(int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setInvisiable(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setInvisiable(int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setVisiable(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setVisiable(int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    protected void clearFragmentStack() {
        // popBackStackImmediate returns false once nothing is left to pop, so the loop empties the
        // stack synchronously, one entry per pass.
        while (getFragmentManager().popBackStackImmediate()) {

        }
    }

    /**
     * 显示loading的Dialog
     */
    @Override
    public void showLoadingDialog() {
        // The cast throws ClassCastException if the host is not an SdkBaseActivity, and a null
        // host skips the call.
        SdkBaseActivity activity = ((SdkBaseActivity) getActivity());
        if (activity != null) {
            activity.showLoadingDialog();
        }
    }

    /**
     * 消失 loading的Dialog
     */
    public void hideLoadingDialog() {
        SdkBaseActivity activity = ((SdkBaseActivity) getActivity());
        if (activity != null) {
            activity.dismissLoadingDialog();
        }
    }
}
