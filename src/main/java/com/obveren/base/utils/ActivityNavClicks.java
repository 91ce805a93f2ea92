/*
 * Closes the Activity that hosts a clicked view, either by a back press or by finishing it
 * directly. Both helpers find the Activity the same way: the root view's context first, then the
 * view's own context, and they do nothing if neither is an Activity.
 */
package com.obveren.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ActivityNavClicks {

    public static void bindBackOnClick(View anchor) {
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup runs on each click rather than at bind time, so it reflects the view
                // hierarchy as it is at that moment.
                final Context context = anchor.getRootView().getContext();
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                } else {
                    // Fallback used when the root context is not an Activity; if this also fails,
                    // the click is ignored.
                    final Context context1 = anchor.getContext();
                    if (context1 instanceof Activity) {
                        ((Activity)context1).onBackPressed();
                    }
                }
            }
        });
    }

    public static void bindFinishOnClick(View anchor) {
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = anchor.getRootView().getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                } else {
                    // Same fallback as the back binding, but the Activity is finished directly
                    // instead of going through onBackPressed.
                    final Context context1 = anchor.getContext();
                    if (context1 instanceof Activity) {
                        ((Activity)context1).finish();
                    }
                }
            }
        });
    }
}
