/*
 * Callback that receives a fragment and a flag after each list load.
 */
package com.obveren.taiheapp.module.finance.fragment.invest.invest;

import android.support.v4.app.Fragment;

public interface OnCountUpdateListener {
    void onCountUpdated(boolean hasEnoughCount, Fragment fragment);
}
