/*
 * Shows short toasts of HTML-formatted text from any thread, keeping one shared Toast so each new
 * message cancels the previous one.
 */
package com.obveren.core.util;

import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.obveren.core.base.AppContext;

public class ToastUtils2 {

    private static Toast toast = null;

    public static void show(final String text) {
        if (!TextUtils.isEmpty(text)){
            // Only the exact tags <br> and </br> are stripped; other markup is rendered by
            // Html.fromHtml in showToast.
            final String message = text.replace("<br>", "").replace("</br>", "");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showToast(message);
            } else {
                // Off the main thread, the toast is posted to the main looper so that it is
                // created there.
                new SafeHandler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            }
        }
    }

    public static void showToast(String text) {
        try {
            if (toast != null){
                toast.cancel();
            }
            // Empty text still cancels the current toast but shows nothing.
            if (!TextUtils.isEmpty(text)){
                toast = Toast.makeText(AppContext.get(), Html.fromHtml(text), Toast.LENGTH_SHORT);
                toast.show();
            }
        }catch (Exception e){
           ErrorReporter.report(e);
        }
    }

    public static void cancel() {
        if (toast != null){
            toast.cancel();
        }
    }
}
