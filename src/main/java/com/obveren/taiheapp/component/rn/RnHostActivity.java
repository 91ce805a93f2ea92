/*
 * Hosts one React Native component named by the intent, loading it from a local dev server in
 * debug mode or from a downloaded bundle file otherwise. onCreate first requires the overlay
 * permission, then loadBundle resolves the bundle through RnBundleLoader and startReactApp
 * attaches a ReactRootView. Instance managers are cached in a static map per component and version
 * and reused by later activities, and lifecycle, back-key and new-intent events are passed on to
 * the current manager.
 */
package com.obveren.taiheapp.component.rn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.base.utils.settings.TokenCipher;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;

import java.util.HashMap;

public class RnHostActivity extends BaseActivity2 implements DefaultHardwareBackBtnHandler {

    /**
     * bundle 组件id
     * */
    public static final String EXTRA_BUNDLE_NAME = "INTENT_KEY_BUNDLE_NAME";
    /**
     * 启动组件的参数
     * */
    public static final String EXTRA_LAUNCH_OPTIONS = "INTENT_KEY_LAUNCH_OPTIONS";
    private static final int REQUEST_OVERLAY_PERMISSION = 1;
    /**
     * Keyed by component plus version, or "debugKey" in debug mode; entries are only added, so a
     * manager outlives the activity that built it.
     */
    private static HashMap<String, ReactInstanceManager> instanceManagers = new HashMap<>();

    private ReactInstanceManager reactInstanceManager;
    private RnBundle bundle;
    private String bundleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first so RnBundleLoader can resolve storage paths by the time loadBundle runs.
        RnBundleLoader.setApplication(getApplication());
        super.onCreate(savedInstanceState);
        bundleName = getIntent().getStringExtra(EXTRA_BUNDLE_NAME);
        // Without the permission, loading waits for onActivityResult.
        if (checkOverlayPermission()) {
            loadBundle();
        }
    }

    private boolean checkOverlayPermission() {
        // On Android M and later without the permission, opens the settings screen if one
        // resolves, shows a toast and returns false; earlier versions pass at once. If no settings
        // screen resolves, the activity stays open without content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }
            ToastUtils2.show("请打开星河悬浮窗权限，否则无法加载界面");
            return false;
        }
        return true;
    }

    private void loadBundle() {
        // When this flag is true, no bundle is fetched and the bundle field stays null.
        if (TokenCipher.getBooleanOrDefault("RN_DEBUG_MODE", false)) {
            startReactApp(true);
        } else {
            RnBundleLoader.fetchBundle(this, bundleName, new HttpCallback<RnBundle>() {
                @Override
                public void onSuccess(RnBundle bundle) {
                    RnHostActivity.this.bundle = bundle;
                    // A disabled bundle closes the activity even when its files are already
                    // downloaded.
                    if (RnHostActivity.this.bundle.enable) {
                        startReactApp(false);
                    } else {
                        ToastUtils2.show("该模块维护中，请稍后再试");
                        finish();
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    ToastUtils2.show(msg);
                    finish();
                }
            });
        }
    }

    private void startReactApp(boolean debugMode) {
        final ReactRootView reactView = new ReactRootView(this);
        // Example: component "home" and version "1.2" give "home1.2", so a new version builds a
        // new manager while the old one stays cached.
        String instanceManagerKey = debugMode ? "debugKey" : bundle.component + bundle.version;
        reactInstanceManager = instanceManagers.get(instanceManagerKey);
        if (reactInstanceManager == null) {
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            if (debugMode) {
                // The JS is served by the packager under this module path rather than read from a
                // file.
                builder.setJSMainModulePath("index.android");
            } else {
                builder.setJSBundleFile(RnBundleLoader.getJsBundleFile(bundle).getPath());
            }
            builder.setApplication(getApplication())
                    .setCurrentActivity(this)
                    .addPackage(new MainReactPackage())
                    .addPackage(new AppReactPackage())
                    .setUseDeveloperSupport(debugMode)
                    .setInitialLifecycleState(LifecycleState.RESUMED);
            reactInstanceManager = builder.build();
            // Registered so ReactInstanceRegistry.emitEvent reaches this instance.
            ReactInstanceRegistry.register(reactInstanceManager);
            instanceManagers.put(instanceManagerKey, reactInstanceManager);
        }
        // bundleName also serves as the JS component name to start; the launch options may be
        // null.
        reactView.startReactApplication(reactInstanceManager, bundleName, getIntent().getBundleExtra(EXTRA_LAUNCH_OPTIONS));
        setContentView(reactView);
        //状态恢复
        if (isAfterResumed()) {
            reactInstanceManager.onHostResume(this, this);
        }
        if (isAfterPaused()) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactInstanceManager != null) {
            reactInstanceManager.onNewIntent(intent);
        }
    }

    /**
     * RN 需要
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JS does not handle back, falling back to the default
        // behaviour.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            // Gives JS the first chance; if unhandled, it comes back through
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostPause(this);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs even when no manager was built; the static map still holds any manager that
            // was.
            ReactInstanceRegistry.unregister(reactInstanceManager);
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostDestroy(this);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // The menu key opens the React Native developer options whenever a manager exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Granted: retry loading; denied: close. Below M neither branch runs.
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    loadBundle();
                } else {
                    finish();
                }
            }
        }
    }

    public static Intent createIntent(Context context, String bundleName, @Nullable Bundle options) {
        Intent intent = new Intent(context, RnHostActivity.class);
        // NEW_TASK lets callers start it from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_BUNDLE_NAME, bundleName);
        intent.putExtra(EXTRA_LAUNCH_OPTIONS, options);
        return intent;
    }
}
