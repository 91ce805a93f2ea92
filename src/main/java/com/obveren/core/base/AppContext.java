/*
 * Static holder for the Application and a weak reference to the activity most recently created or
 * resumed, kept up to date by lifecycle callbacks registered in init. The three context getters
 * return the same Application and return null before init. The weak reference lets a finished
 * activity be garbage-collected.
 */
package com.obveren.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 全局的 Application Context，以及当前显示的 Activity
 * <p>
 * 在 Application.onCreate 中调用 AppContext.init(this)
 */
public class AppContext {

    private static Application application;
    private static WeakReference<Activity> currentActivity;

    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Created and resumed both replace the reference, so whichever activity most
                // recently reached either state is held.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the one held, so destroying a
                // background activity leaves the current one in place.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Context get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    /**
     * @return 当前（最上层）的 Activity，没有时为 null
     */
    public static Activity getCurrentActivity() {
        // Null before init, after the held activity is destroyed, or once the garbage collector
        // has reclaimed it.
        return currentActivity == null ? null : currentActivity.get();
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }
}
