/*
 * Sets every non-null view passed in to GONE and skips nulls, so callers can pass views that may
 * be absent.
 */
package com.obveren.base.utils;

import android.view.View;

public class ViewVisibilityUtils {

    public static void hide(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
