/*
 * Base activity for the pay SDK screens that ties EventBus registration, a loading dialog and
 * recorded OkHttp calls to the activity lifecycle. onCreateSafe registers with EventBus and
 * creates the dialog, and onDestroySafe unregisters. Calls passed to addCall are cancelled in
 * onPauseSafe once the activity is finishing. An EXIT action on the bus finishes the activity.
 * After a successful startActivityForResult, touches are swallowed until the next onResumeSafe, so
 * extra taps cannot start another screen in the meantime.
 */
package com.synono.pay.common.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;

import com.synono.pay.common.LoadingDialog;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ErrorReporter;
import com.synono.pay.common.config.Actions;

import java.util.LinkedList;

import okhttp3.Call;

import pay.tairan.com.sdk.R;

public class SdkBaseActivity extends BaseActivity2 {
    private LinkedList<Call> callList = new LinkedList<>();

    public void addCall(Call call) {
        if (call != null) {
            callList.add(call);
        }
    }

    @Action(value = Actions.EXIT)
    public void exitAct() {
        this.finish();
    }

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        configStatusBar(getResources().getColor(R.color.base_toolbar_background_color));
        super.onCreateSafe(savedInstanceState);
        EventBus.getInstance().register(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getInstance().unregister(this);
    }


    private boolean blockTouchEventWhenNewActivityIsStarting;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the event, so no view receives it.
        return blockTouchEventWhenNewActivityIsStarting || super.dispatchTouchEvent(ev);
    }

    @RequiresApi(api = 16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
            // Set only after super returns without ActivityNotFoundException, so a failed start,
            // which is reported below, leaves touches enabled.
            blockTouchEventWhenNewActivityIsStarting = true;
        } catch (ActivityNotFoundException ex) {
            ErrorReporter.report(ex);
        }
    }

    @Override
    protected void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        blockTouchEventWhenNewActivityIsStarting = false;
    }

    @Override
    protected void onPauseSafe() throws Throwable {
        super.onPauseSafe();
        // Cancelling only when finishing keeps requests running across an ordinary pause, for
        // example when another activity covers this one.
        if (isFinishing()) {
            cancelAllRequests();
        }
    }

    public void cancelAllRequests() {
        for (Call call : callList) {
            call.cancel();
        }
    }

    private LoadingDialog loadingDialog;

    @Override
    public void showLoadingDialog() {
        // The isShowing checks mean repeated show or dismiss calls do nothing extra. Before
        // onCreateSafe the dialog is null, and both methods do nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 消失 loading的Dialog
     */
    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
