/*
 * Base activity that wraps the lifecycle, click, back-press, result and memory callbacks in a try
 * that reports any Throwable. Each callback exposes an overridable ...Safe hook that runs after
 * the framework's own method. RxJava subscriptions made through run or addReqToList are collected
 * and disposed in onDestroy. Subclasses whose isInterestInNetStatus returns true get a
 * connectivity receiver in onCreate; it calls onNetConnect or onNetDisconnect when the state
 * changes, and those methods pass the event to resumed, visible BaseFragment2 fragments. The class
 * also records the last lifecycle stage and provides helpers for finding views and setting their
 * visibility.
 */
package com.obveren.core.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obveren.core.http.DualResultCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.QuadResultCallback;
import com.obveren.core.http.TripleResultCallback;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.widget.img.ImageCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.List;

public class CoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Subscriptions owned by this activity; they are disposed in onDestroy and never removed
     * before then.
     */
    private LinkedList<Disposable> taskList = new LinkedList<>();

    /**
     * Non-null only when isInterestInNetStatus returned true during onCreate and registration
     * completed; onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver;

    public void addReqToList(Disposable disposable) {
        taskList.add(disposable);
    }

    /**
     * Subscribes through HttpManager and records the Disposable so onDestroy cancels it if it is
     * still active; the returned handle lets the caller dispose it earlier.
     */
    public <T> Disposable run(Observable<T> task, HttpCallback<T> callback) {
        Disposable disposable = HttpManager.subscribe2(task, callback);
        taskList.add(disposable);
        return disposable;
    }

    /**
     * The zip variants pass two, three or four observables to HttpManager's zip subscription with
     * a single callback, and track the result the same way as the single-task run.
     */
    public <X, Y> Disposable run(Observable<X> task1, Observable<Y> task2, DualResultCallback<X, Y> callback) {
        Disposable disposable = HttpManager.subscribeZip2(task1, task2, callback);
        taskList.add(disposable);
        return disposable;
    }

    public <X, Y, Z> Disposable run(Observable<X> task1, Observable<Y> task2, Observable<Z> task3, TripleResultCallback<X, Y, Z> callback) {
        Disposable disposable = HttpManager.subscribeZip3(task1,task2,task3,callback);
        taskList.add(disposable);
        return disposable;
    }

    public <A, B, C, D> Disposable run(Observable<A> task1, Observable<B> task2, Observable<C> task3, Observable<D> task4, QuadResultCallback<A, B, C, D> callback) {
        Disposable disposable = HttpManager.subscribeZip4(task1, task2, task3, task4, callback);
        taskList.add(disposable);
        return disposable;
    }


    //-----------------网络状态监听 -------------------------------------------------

    protected boolean isInterestInNetStatus() {
        // Default opts out. The value is read once, at the end of onCreate, so returning true
        // later has no effect.
        return false;
    }

    /**
     * Default logs, then passes the event to each BaseFragment2 that is both resumed and visible;
     * hidden or paused fragments miss it and are not told later.
     */
    protected void onNetDisconnect(){
        Logger.error(getClass().getName() + " onNetDisconnect");
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment2 && fragment.isResumed() && fragment.isVisible()) {
                    ((BaseFragment2) fragment).onNetOffLine();
                }

            }
        }
    }

    /**
     * isWifi is true when the network type read by the receiver equals 1; the event goes only to
     * resumed, visible BaseFragment2 fragments.
     */
    protected void onNetConnect(boolean isWifi){
        Logger.error(getClass().getName() + " onNetConnected isWifi="+isWifi);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment2 && fragment.isResumed() && fragment.isVisible()) {
                    ((BaseFragment2) fragment).onNetConnect(isWifi);
                }
            }
        }
    }

    //---------------生命周期----------------------------------------------------

    public static final int AFTER_CREATE = 1;
    public static final int AFTER_RESUME = 2;
    public static final int AFTER_PAUSE = 3;
    public static final int DESTROY = 4;
    /**
     * Set at the start of onCreate, onResume and onPause, before super runs. onStop and onDestroy
     * leave it unchanged, so after a pause the activity keeps reporting AFTER_PAUSE through stop
     * and destroy.
     */
    private int lifeCircleStage;

    public boolean isAfterCreate() {
        return lifeCircleStage == AFTER_CREATE;
    }

    public boolean isAfterResumed() {
        return lifeCircleStage == AFTER_RESUME;
    }

    public boolean isAfterPaused() {
        return lifeCircleStage == AFTER_PAUSE;
    }

    protected void initViews() {}

    /**
     * Unchecked cast to the caller's expected type: a wrong type fails with ClassCastException at
     * the call site, while a missing id throws here instead of returning null.
     */
    public final <T extends View> T findView(@IdRes int resId) {
        View view = findViewById(resId);
        if (view == null) {
            throw new IllegalArgumentException("Id 不正确");
        }
        return (T) view;
    }

    protected void setGone(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Each id must resolve in the current content view; if findViewById returns null, a
     * NullPointerException is thrown.
     */
    protected void setGone(int... resIds) {
        for (int i : resIds) {
            findViewById(i).setVisibility(View.GONE);
        }
    }

    protected void setVisiable(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    protected void setVisiable(int... resIds) {
        for (int i : resIds) {
            findViewById(i).setVisibility(View.VISIBLE);
        }
    }

    protected void setInvisiable(View... views) {
        for (View v : views) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    protected void setInvisiable(int... resIds) {
        for (int i : resIds) {
            findViewById(i).setVisibility(View.INVISIBLE);
        }
    }

    protected void setText(@IdRes int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void setText(View view, CharSequence text) {
        ((TextView) view).setText(text);
    }

    protected void setClickListener(View.OnClickListener listener, View... views) {
        ClickUtils.setOnClickListeners(listener, views);
    }

    /**
     * Ids are looked up in order into a parallel array; an unresolved id leaves a null slot that
     * is passed on unchanged.
     */
    protected void setClickListener(View.OnClickListener listener, int... resIds) {
        View[] views = new View[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            views[i] = findViewById(resIds[i]);
        }
        setClickListener(listener, views);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The stage is set before super, so isAfterCreate is already true while fragments and
        // onCreateSafe run. If anything throws, the rest of this block, including receiver
        // registration, is skipped and only reported.
        try {
            lifeCircleStage = AFTER_CREATE;
            super.onCreate(savedInstanceState);
            onCreateSafe(savedInstanceState);
            registNetStatusBroadcastReceiverIfNeed();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable{

    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            onStartSafe();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    protected void onStartSafe() throws Throwable{

    }

    @Override
    protected void onResume() {
        try {
            lifeCircleStage = AFTER_RESUME;
            super.onResume();
            onResumeSafe();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    protected void onResumeSafe() throws Throwable{

    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // setIntent makes later getIntent calls return the new intent instead of the one that
            // created the activity.
            super.onNewIntent(intent);
            setIntent(intent);
            onNewIntentSafe(intent);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    protected void onNewIntentSafe(Intent intent) throws Throwable{

    }

    @Override
    protected void onPause() {
        try {
            lifeCircleStage = AFTER_PAUSE;
            super.onPause();
            onPauseSafe();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    protected void onPauseSafe() throws Throwable{

    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            onStopSafe();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    protected void onStopSafe() throws Throwable{

    }

    @Override
    protected void onDestroy() {
        // All steps share one try, in this order: super, disposal of still-active subscriptions,
        // receiver removal, and finally onDestroySafe. A throw in one step skips the steps after
        // it.
        try {
            super.onDestroy();
            for (Disposable d : taskList) {
                if (d != null && !d.isDisposed()) {
                    d.dispose();
                }
            }
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
            onDestroySafe();
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    protected void onDestroySafe() throws Throwable{

    }

    private void registNetStatusBroadcastReceiverIfNeed() {
        try {
            if (isInterestInNetStatus()) {
                broadcastReceiver = new BroadcastReceiver() {
                    // Seeded with the state at registration, so the first broadcast after
                    // registering triggers nothing unless connectivity has changed; -1 from
                    // getNetworkType is treated as no connection.
                    boolean connected = -1 != NetworkUtils2.getNetworkType(CoreActivity.this);

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            int networkType = NetworkUtils2.getNetworkType(context);
                            boolean connectThisTime = -1 != NetworkUtils2.getNetworkType(CoreActivity.this);
                            // Only a change between connected and disconnected notifies; switching
                            // between two connected network types keeps connected true and is
                            // ignored.
                            if (connectThisTime != connected) {
                                connected = connectThisTime;
                                if (networkType == -1) {
                                    onNetDisconnect();
                                } else {
                                    onNetConnect(networkType == 1);
                                }
                            }
                        } catch (Exception e) {
                           ErrorReporter.report(e);
                        }
                    }
                };
                registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Offers the back press to each resumed, user-visible BaseFragment2 in fragment-manager order,
     * and the first one that returns true consumes it. If none does, or there are no fragments,
     * the default back handling runs.
     */
    public void onBackPressedSafe() throws Throwable {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isResumed() && fragment.getUserVisibleHint()) {
                        if ((fragment instanceof BaseFragment2)) {
                            if (fragment instanceof BaseFragment2) {
                                if (((BaseFragment2) fragment).onBackpressed()) {
                                    return;
                                }
                            }
                        }
                    }
                }
                super.onBackPressed();
                return;
            }
            super.onBackPressed();
        }

    @Override
    public void onBackPressed() {
        try {
            onBackPressedSafe();
        } catch (Throwable t){
            ErrorReporter.report(t);
        }
    }

    protected void onClickSafe(View v) throws Throwable{

    }

    /**
     * Marked CallSuper: an override that skips super stops onClickSafe from receiving clicks.
     */
    @CallSuper
    @Override
    public void onClick(View v) {
        try {
            onClickSafe(v);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    @RequiresApi(api = 16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Launch failures, such as no matching activity, are reported and swallowed, so callers
        // get no exception and no result arrives.
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (Throwable t){
            ErrorReporter.report(t);
        }
    }

    protected void onActivityResultSafe(int requestCode, int resultCode, Intent data) throws Throwable{

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            onActivityResultSafe(requestCode,resultCode,data);
        } catch (Throwable t){
            ErrorReporter.report(t);
        }
    }

    protected void onLowMemorySafe() throws Throwable{

    }

    @Override
    public void onLowMemory() {
        try{
            super.onLowMemory();
            onLowMemorySafe();
            // The trim runs after the subclass hook, so a throw from onLowMemorySafe leaves the
            // image cache untouched.
            ImageCache.getInstance().trimMemory();
        }catch (Throwable e){
            ErrorReporter.report(e);
        }
    }

    protected void onTrimMemorySafe(int level) throws Throwable{

    }

    @Override
    public void onTrimMemory(int level) {
        try {
            super.onTrimMemory(level);
            onTrimMemorySafe(level);
            // Unused images are recycled at every trim level, not only at severe ones.
            ImageCache.getInstance().recycleUnused();
        } catch (Throwable t){
            ErrorReporter.report(t);
        }
    }


    /**
     * Runs the runnable on the UI thread through the decor view's queue; when there is no window
     * or decor view, it is silently dropped.
     */
    protected void post(final SafeRunnable runnable) {
      if (getWindow() != null && getWindow().getDecorView() != null){
          getWindow().getDecorView().post(runnable);
      }
    }

    /**
     * Same as post, with a delay in milliseconds; pending runnables are not removed by onDestroy.
     */
    protected void postDelayed(final SafeRunnable runnable, long delayMillis) {
        if (getWindow() != null && getWindow().getDecorView() != null){
            getWindow().getDecorView().postDelayed(runnable, delayMillis);
        }
    }

}
