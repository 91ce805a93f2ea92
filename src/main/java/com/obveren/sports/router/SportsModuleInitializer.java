package com.obveren.sports.router;

import android.app.Application;
import android.support.annotation.Nullable;

import com.obveren.base.router2.AppLifecycleCallback;
import com.obveren.base.router.dispatch.ServiceHandler;
import com.obveren.base.router.UriHandler;
import com.obveren.base.webview.UrlInterceptor;
import com.obveren.sports.step.StepManager;

public class SportsModuleInitializer implements AppLifecycleCallback {
  public SportsModuleInitializer() {
    super();
  }

  @Override
  public void onApplicationCreate(Application application) {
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
