/*
 * Base Fragment whose overridden lifecycle callbacks, click handler and activity-result handler
 * each run inside try/catch, send any Throwable to ErrorReporter.report, and forward to an
 * overridable *Safe hook. The layout from getLayoutId is inflated once into rootView and handed to
 * initViews. The lookup and visibility helpers read that rootView, so they work only after
 * onCreateView. Requests started through run, or added with addReqToList, are kept in taskList and
 * disposed in onDestroy. Back presses and network changes are passed down to qualifying child
 * BaseFragment2 instances.
 */
package com.obveren.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.DualResultCallback;
import com.obveren.core.http.TripleResultCallback;
import com.obveren.core.http.QuadResultCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.FragmentUtils;
import com.obveren.core.util.ClickUtils;
import com.obveren.core.util.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.List;

public class BaseFragment2 extends Fragment implements View.OnClickListener {
    protected View rootView;
    /**
     * Holds every Disposable started by run or passed to addReqToList; onDestroy walks it and
     * disposes whatever is still active.
     */
    private LinkedList<Disposable> taskList = new LinkedList<>();

    /**
     * Returning null (the default) means onCreateViewSafe inflates nothing, so rootView stays null
     * unless a subclass overrides onCreateViewSafe.
     */
    protected Integer getLayoutId() {
        return null;
    }

    protected void initViews(View view) {

    }

    /**
     * 将一个disposable放入当前Fragment管理，
     * 若创建的Disposable未通过run()相关方法执行，
     * 则需要手动调用此方法以便与当前页面生命周期绑定
     */
    public void addReqToList(Disposable disposable) {
        taskList.add(disposable);
    }

    public <T> Disposable run(Observable<T> request, HttpCallback<T> callback) {
        // The returned Disposable is both kept for disposal in onDestroy and handed back, so the
        // caller can cancel it earlier.
        Disposable itemTask = HttpManager.execute(request, callback);
        taskList.add(itemTask);
        return itemTask;
    }

    /**
     * Same as the single-request run, but HttpManager.execute receives two requests and one
     * callback typed for both results; the three- and four-request overloads below follow the same
     * pattern.
     */
    public <X, Y> Disposable run(Observable<X> requestX, Observable<Y> requestY, DualResultCallback<X, Y> callback) {
        Disposable itemTask = HttpManager.execute(requestX, requestY, callback);
        taskList.add(itemTask);
        return itemTask;
    }

    public <X, Y, Z> Disposable run(Observable<X> requestX, Observable<Y> requestY, Observable<Z> requestZ, TripleResultCallback<X, Y, Z> callback) {
        Disposable itemTask = HttpManager.execute(requestX, requestY, requestZ, callback);
        taskList.add(itemTask);
        return itemTask;
    }

    public <A, B, C, D> Disposable run(Observable<A> requestA, Observable<B> requestB, Observable<C> requestC, Observable<D> requestD, QuadResultCallback<A, B, C, D> callback) {
        Disposable itemTask = HttpManager.execute(requestA, requestB, requestC, requestD, callback);
        taskList.add(itemTask);
        return itemTask;
    }

    /**
     * 在onCreateView()方法调用之后才可以使用此方法
     */
    protected  <T extends View> T findView(@IdRes int id){
        // rootView is set only by onCreateViewSafe, so it is null before onCreateView or when
        // getLayoutId returns null.
        if(rootView == null){
            throw new IllegalStateException("此方法需要在onCreateView()调用之后方可使用");
        }
        return findViewIn(id,rootView);
    }

    /**
     * 填入一个parentView
     */
    protected  <T extends View> T findViewIn(int id, View container){
        View result = container.findViewById(id);
        if(result == null){
            throw new IllegalArgumentException("Id 不正确");
        }
        // Unchecked cast: T comes from the call site, so a view of another type fails with
        // ClassCastException where the result is assigned, not here.
        return (T)result;
    }

    protected void setGone(View... views) {
        for (View view : views) {
            // A view already in the target state is left untouched; every visibility helper below
            // uses the same check.
            if(view.getVisibility() != View.GONE){
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void setGone(@IdRes int... ids) {
        for (int id : ids) {
            // Unlike findView, the id-based helpers call findViewById directly, so each id must
            // exist under rootView, otherwise getVisibility is called on null.
            View view = rootView.findViewById(id);
            if(view.getVisibility() != View.GONE){
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void setVisiable(View... views) {
        for (View view : views) {
            if(view.getVisibility() != View.VISIBLE){
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setVisiable(@IdRes int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if(view.getVisibility() != View.VISIBLE){
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setInvisiable(View... views) {
        for (View view : views) {
            if(view.getVisibility() != View.INVISIBLE){
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void setInvisiable(@IdRes int... ids) {
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if(view.getVisibility() != View.INVISIBLE){
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void setText(@IdRes int textViewId, CharSequence txt) {
        TextView textView = (TextView)rootView.findViewById(textViewId);
        textView.setText(txt);
    }

    /**
     * The view must be a TextView; any other type throws ClassCastException.
     */
    protected void setText(View view , CharSequence txt){
        ((TextView)view).setText(txt);
    }

    /**
     * Returns true if the back press was consumed. This class consumes nothing itself: it asks
     * each child in turn and stops at the first that returns true; with no children the answer is
     * false.
     */
    public boolean onBackpressed() {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if(childFragments == null || childFragments.isEmpty()){
            return false;
        }
        for (Fragment fragment : childFragments) {
            // Only children that are resumed, have a true user-visible hint and are themselves
            // BaseFragment2 are asked, so the call recurses through nested fragments, e.g. parent
            // to visible tab to that tab's visible inner page.
            if (fragment.isResumed() && fragment.getUserVisibleHint() && fragment instanceof BaseFragment2) {
                if(((BaseFragment2)fragment).onBackpressed()){
                   return true;
                }
            }
        }
        return false;
    }

    protected void setClickListener(View.OnClickListener clickListener, View... views) {
        ClickUtils.setOnClickListeners(clickListener,views);
    }
    protected void setClickListener(View.OnClickListener clickListener, @IdRes int... ids) {
        // Ids are resolved against rootView; the resulting array is passed as is to the View-array
        // overload.
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
        }
        setClickListener(clickListener,views);
    }

    @Nullable
    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            return onCreateViewSafe(inflater, container, savedInstanceState);
        } catch (Throwable e) {
            // On failure the fragment gets no view (null), and the error goes to ErrorReporter
            // instead of propagating.
            ErrorReporter.report(e);

            return null;
        }

    }

    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The null check makes inflation happen once per instance: when the view is created again,
        // e.g. when the fragment returns from the back stack, the same rootView is returned and
        // initViews is not run again.
        if (rootView == null && getLayoutId() != null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
        }
        return rootView;

    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            onViewCreatedSafe(view, savedInstanceState);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public void onViewCreatedSafe(View view, @Nullable Bundle savedInstanceState) throws Throwable {

    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // super.onCreate is inside the try, so a failure in the framework call is reported as
            // well and onCreateSafe is skipped.
            super.onCreate(savedInstanceState);
            onCreateSafe(savedInstanceState);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    protected void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {

    }

    @CallSuper
    @Override
    public void onStart() {
        try {
            super.onStart();
            onStartSafe();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    protected void onStartSafe() throws Throwable {

    }

    @CallSuper
    @Override
    public void onResume() {
        try {
            super.onResume();
            onResumeSafe();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    protected void onResumeSafe() throws Throwable {

    }

    @CallSuper
    @Override
    public void onPause() {
        try {
            super.onPause();
            onPauseSafe();
            // Runs after onPauseSafe, so if that hook throws, the keyboard is not hidden.
            FragmentUtils.hideKeyboard(this);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    protected void onPauseSafe() throws Throwable {

    }

    @CallSuper
    @Override
    public void onStop() {
        try {
            super.onStop();
            onStopSafe();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    protected void onStopSafe() throws Throwable {

    }

    @CallSuper
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Active tasks are disposed after super.onDestroy and before onDestroySafe, so the
            // subclass hook runs with its requests already cancelled.
            for (Disposable itemTask : taskList) {
                if (!itemTask.isDisposed()) {
                    itemTask.dispose();
                }
            }
            onDestroySafe();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    protected void onDestroySafe() throws Throwable {

    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            onSaveInstanceStateSafe(outState);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    protected void onSaveInstanceStateSafe(Bundle outState) throws Throwable {

    }

    protected void onClickSafe(View view) throws Throwable {

    }

    @CallSuper
    @Override
    public void onClick(View v) {
        try {
            // When this fragment is the click listener, handling goes to onClickSafe; any
            // Throwable from it is reported, not rethrown.
            onClickSafe(v);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);
            onActivityResultSafe(requestCode, resultCode, data);
        }catch (Throwable e){
            ErrorReporter.report(e);
        }
    }

    public void onActivityResultSafe(int requestCode, int resultCode, Intent data) throws Throwable {

    }

    protected void finishActivity() {
        Activity activity = getActivity();
        // getActivity() returns null once the fragment is detached, and in that case nothing
        // happens.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Logs the event, then forwards it to each child BaseFragment2 that is resumed and visible,
     * and each of those forwards it to its own children in turn.
     */
    protected void onNetOffLine(){
        Logger.error(getClass().getName() + " onNetDisconnect");
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        // Only a null list returns early; an empty list simply skips the loop.
        if(childFragments == null ){
            return;
        }
        for(Fragment fragment : childFragments){
            if(fragment instanceof BaseFragment2 && fragment.isResumed() && fragment.isVisible()){
                ((BaseFragment2)fragment).onNetOffLine();
            }
        }
    }

    /**
     * Same walk as onNetOffLine, passing isWifi unchanged to each qualifying child.
     */
    protected void onNetConnect(boolean isWifi){
        Logger.error(getClass().getName() + " onNetConnected isWifi=" + isWifi);
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if(childFragments == null ){
            return;
        }
        for(Fragment fragment : childFragments){
            if(fragment instanceof BaseFragment2 && fragment.isResumed() && fragment.isVisible()){
                ((BaseFragment2)fragment).onNetConnect(isWifi);
            }
        }
    }


}
