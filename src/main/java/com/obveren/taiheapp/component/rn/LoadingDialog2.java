/*
 * Shows the dialog_loading layout in a plain dialog with a transparent window background and no
 * title bar; RnBundleLoader.fetchBundle shows one while bundle data is fetched.
 */
package com.obveren.taiheapp.component.rn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Window;

import com.obveren.taiheapp.R;

public class LoadingDialog2 extends Dialog {
    public LoadingDialog2(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_loading, null));
    }
}
