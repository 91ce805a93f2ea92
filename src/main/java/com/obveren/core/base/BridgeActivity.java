/*
 * Launches a blank, transitionless activity that forwards its lifecycle events and activity result
 * to a caller-supplied callback, and can start a given intent for result from it. start stores the
 * callback in a static map under its hashCode and puts that key in the launching intent. onCreate
 * looks the callback up and finishes at once if it is absent; onDestroy removes the entry. Each
 * forwarded call is wrapped so exceptions from the callback are reported and do not reach the
 * framework.
 */
package com.obveren.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.obveren.core.util.ErrorReporter;

public class BridgeActivity extends Activity {
    public static final String INTENT_EXTRA = "Intent";
    public static final String KEY = "key";
    /**
     * Keyed by callback hashCode; an entry lives from start until the matching bridge's onDestroy.
     */
    private static SparseArray<BridgeActivityCallback> callbacks = new SparseArray<BridgeActivityCallback>(1);
    private BridgeActivityCallback callback;

    public static void start(Intent intentToBeStarted, BridgeActivityCallback callback) {
        int key = callback.hashCode();
        callbacks.put(key, callback);
        Context context = AppContext.get();

        Intent intent = new Intent(context, BridgeActivity.class);
        intent.putExtra(INTENT_EXTRA, intentToBeStarted);
        intent.putExtra(KEY, key);
        // Needed when the context is not an Activity, a case the instanceof check below allows
        // for.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public static void start(BridgeActivityCallback callback) {
        start(null, callback);
    }

    public static void launch(BridgeActivityCallback callback) {
        start(null, callback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0; if no callback is stored under that key, the activity closes
        // immediately.
        int key = getIntent().getIntExtra(KEY, 0);
        callback = callbacks.get(key);
        Intent intentToBeStarted = getIntent().getParcelableExtra(INTENT_EXTRA);

        if (callback == null) {
            finish();
            return;
        }

        try {
            callback.onCreate(this);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        // With start(callback) or launch(callback) this extra is null, so the bridge only hosts
        // the callback's lifecycle calls.
        if (intentToBeStarted != null) {
            try {
                startActivityForResult(intentToBeStarted, 0);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callback != null) {
            try {
                callback.onResume(this);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callback != null) {
            try {
                callback.onPause(this);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            try {
                callback.onDestroy(this);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        callbacks.remove(getIntent().getIntExtra(KEY, 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            try {
                // requestCode is not forwarded, so a callback cannot tell apart results of
                // different requests started on this activity.
                callback.onActivityResult(this, resultCode, data);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the closing animation, matching the zero transition used when starting.
        this.overridePendingTransition(0, 0);
    }
}
