/*
 * Turns any view into a back button: setNavigateBack installs a click listener that forwards each
 * click to the back handling of the activity hosting the view.
 */
package com.synono.pay.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obveren.core.util.ErrorReporter;

/**
 * 返回工具类
 */

public class BackUtil {
    public static void setNavigateBack(final View target) {
        try {
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // The root view's context is tried first, then the view's own; if neither
                        // is an Activity the click does nothing.
                        Context context = target.getRootView().getContext();

                        if (context instanceof Activity) {
                            ((Activity) context).onBackPressed();
                        } else {
                            Context context2 = target.getContext();
                            if (context2 instanceof Activity) {
                                ((Activity) context2).onBackPressed();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures while installing the listener, such as a null target, are reported here
            // rather than thrown to the caller.
            ErrorReporter.report(e);
        }
    }
}
