/*
 * Factory that returns a new LoadingDialog2, typed as a plain Dialog.
 */
package com.obveren.base.dialog;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialogs {

    public static Dialog createLoadingDialog(Context context) {
        return new LoadingDialog2(context);
    }
}
