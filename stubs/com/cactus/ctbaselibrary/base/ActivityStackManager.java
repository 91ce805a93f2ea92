package com.cactus.ctbaselibrary.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Stand-in for the live base library's activity stack (not served): the open BaseActivity screens.
 */
public class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
