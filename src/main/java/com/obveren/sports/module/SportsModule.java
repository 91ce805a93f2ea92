/*
 * Hooks the pedometer feature into the app's module lifecycle. The host calls these callbacks, and
 * this module acts only at application creation and by registering its URI handler.
 */
package com.obveren.sports.module;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.module.AppLifecycleCallback;
import com.obveren.base.router.service.ServiceHandler;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.sports.router.SportsSchemeHandler;
import com.obveren.sports.step.StepManager;

public class SportsModule implements AppLifecycleCallback {
  public SportsModule() {
    super();
  }

  @Override
  public void onApplicationCreate(Application application) {
    // Runs at application creation, so StepManager gets the Application instance, not an Activity.
    StepManager.init(application);
  }

  @Override
  public void onExitApp(int exitCause) {
  }

  @Override
  public void onMainActivityLifecycleStatusChanged(int status) {
  }

  @Override
  public void onLoginStatusChanged(boolean isLogin) {
  }

  @Override
  public Class[] eventBusActionConstantClass() {
    return new Class[]{
    };
  }

  @Nullable
  @Override
  public Class<? extends ServiceHandler>[] serviceHandlers() {
    return new Class[]{
    };
  }

  @Nullable
  @Override
  public Class<? extends UriHandler>[] schemeHandlers() {
    // SportsSchemeHandler is the only handler class this module registers. The event and service
    // lists are empty, and the jsbridge hook returns null.
    return new Class[]{
        SportsSchemeHandler.class,
    };
  }

  @Nullable
  @Override
  public Class<? extends UrlInterceptor>[] jsbridgeSchemeHandlers() {
    return null;
  }
}
